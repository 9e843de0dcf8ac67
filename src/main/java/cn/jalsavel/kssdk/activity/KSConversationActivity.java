/*
 * Chat screen for customer service: it opens a session through the KSController from KSConfig,
 * fills a list with the stored records, sends typed text, and updates the list and title from
 * local broadcasts. The receiver is registered before openDialog, so messages broadcast while the
 * session opens are not lost. It is unregistered in onDestroy. Each line on screen comes from
 * addRecord, whichever path (history, sent reply or broadcast) produced it.
 */
package cn.jalsavel.kssdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalsavel.callback.SdkOpenCallback;
import cn.jalsavel.callback.SdkSendMessageCallback;
import cn.jalsavel.kssdk.KSConfig;
import cn.jalsavel.kssdk.controller.KSController;
import cn.jalsavel.model.ModelDialogRecord;
import cn.jalsavel.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 对话界面：打开会话，显示本地记录，发送文字，接收客服消息
 */
public class KSConversationActivity extends Activity {

    /**
     * Obtained in onCreate after the receiver is registered; the receiver's fallback branch and
     * addRecord both read it.
     */
    private KSController controller;
    /**
     * Backs the record ListView with one plain string per message, built by addRecord.
     */
    private ArrayAdapter<String> adapter;
    private TextView title;
    private EditText input;

    /**
     * Handles the four actions registered in onCreate: received messages are appended, input start
     * shows the typing text in the title, and the two remaining actions restore the current
     * agent's name.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ksaction.receiveMessages".equals(intent.getAction())) {
                // Expects the "data" extra to be a List of ModelDialogRecord; a missing extra
                // gives null here and the loop throws.
                List list = (List) intent.getSerializableExtra("data");
                for (Object o : list) {
                    ModelDialogRecord record = (ModelDialogRecord) o;
                    addRecord(record.getRecType(), record.getSenderName(), record.getRecContent());
                }
            } else if ("ksaction.inputStart".equals(intent.getAction())) {
                title.setText(getString(id("ks_typing", "string")));
            } else {
                // 输入停止、访客状态变化
                title.setText(controller.getCurCsName());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts, views and strings are looked up by resource name through id(), not through R
        // constants.
        setContentView(id("ks_conversation", "layout"));
        title = (TextView) findViewById(id("ks_title", "id"));
        input = (EditText) findViewById(id("ks_input", "id"));
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(id("ks_records", "id"))).setAdapter(adapter);
        findViewById(id("ks_send", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        // Each action must be listed here to reach onReceive; an action added to the receiver's
        // branches but not to this filter is never delivered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ksaction.receiveMessages");
        filter.addAction("ksaction.inputStart");
        filter.addAction("ksaction.inputStop");
        filter.addAction("ksaction.visitorSubInfo");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        controller = KSConfig.getController(this);
        // The success callback clears the adapter first, so lines added earlier by broadcasts are
        // replaced by the full stored history.
        controller.openDialog(new SdkOpenCallback() {
            @Override
            public void onResult() {
                title.setText(controller.getCurCsName());
                adapter.clear();
                // Each record is a raw Map; StringUtil turns missing fields into null recType or
                // empty strings instead of throwing.
                for (Map record : controller.getDialogRecords()) {
                    addRecord(StringUtil.getInteger(record.get("recType")), StringUtil.getString(record.get("senderName")),
                            StringUtil.getString(record.get("recContent")));
                }
            }

            @Override
            public void onFail() {
                Toast.makeText(KSConversationActivity.this, getString(id("ks_open_failed", "string")), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Trims the input and rejects empty text. On success it clears the box and shows the record
     * the server returned, not the typed text.
     */
    private void send() {
        String content = input.getText().toString().trim();
        // isEmpty runs after trim, so input made only of spaces also counts as empty.
        if (StringUtil.isEmpty(content)) {
            Toast.makeText(this, getString(id("ks_empty_message", "string")), Toast.LENGTH_SHORT).show();
            return;
        }
        controller.sendMessage(content, new SdkSendMessageCallback() {
            @Override
            public void onSuccess(Map map) {
                // The input is cleared only after the send succeeds, so on failure the text stays
                // for a retry.
                input.setText("");
                addRecord(StringUtil.getInteger(map.get("recType")), StringUtil.getString(map.get("senderName")),
                        StringUtil.getString(map.get("recContent")));
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(KSConversationActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 一行消息：发送者：内容（3:访客即自己）
     */
    private void addRecord(Integer recType, String senderName, String content) {
        // recType 3 is shown with the ks_me string. Otherwise an empty sender name falls back to
        // the current agent's name, e.g. recType 1 with senderName "" shows the agent's name. A
        // null recType takes the second branch.
        String sender = recType != null && recType == 3 ? getString(id("ks_me", "string"))
                : StringUtil.isEmpty(senderName) ? controller.getCurCsName() : senderName;
        adapter.add(sender + "：" + content);
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the app package.
     */
    private int id(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches a destroyed Activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
