/*
 * Runs the chat SDK bridge under ChatApp, so each test starts with the SDK singletons reset and
 * the stub server up before the app's start code runs. Tests wait through ChatApp.waitFor until
 * the server's answers are handled. They then check both the requests the server recorded and what
 * reached the chat screen or the game's JavaScript log.
 */
package uSDK.apis.kssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uSDK.apis.kssdk.ChatApp.initialised;
import static uSDK.apis.kssdk.ChatApp.lastJs;
import static uSDK.apis.kssdk.ChatApp.startedService;
import static uSDK.apis.kssdk.ChatApp.waitFor;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.game.fkxfj.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.jalsavel.callback.SdkSendMessageCallback;
import cn.jalsavel.core.KSManager;
import cn.jalsavel.kssdk.KSConfig;
import cn.jalsavel.kssdk.activity.KSConversationActivity;
import cn.jalsavel.kssdk.controller.KSController;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ChatApp.class)
public class KSSDKTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartInitialisesTheChatSdkFromItsConfig() throws Exception {
        KSManager manager = initialised();
        List<StubServer.Request> inits = StubServer.requests("/app/init");
        // The newest /app/init is checked, as the recorded list may hold more than the one this
        // start sent.
        StubServer.Request init = inits.get(inits.size() - 1);
        assertEquals("shop.chat-vendor.example", init.host);
        assertEquals("fkxfj-chat-key", init.get("appKey"));
        assertEquals("1001", init.get("compId"));
        // bsPath is the init request's host with https in front, and compId comes back as an
        // Integer.
        assertEquals("https://shop.chat-vendor.example", manager.getConfig("bsPath"));
        assertEquals(Integer.valueOf(1001), manager.getKsData().getCompId());
    }

    @Test
    public void chatWindowSendsTextAndShowsTheReplyThePollingServiceBrings() throws Exception {
        KSConversationActivity chat = openChatWindow();
        // The reply reaches the list only through the polling service, so it must run before the
        // send; startedService asserts that the app started KSService and runs its start command.
        startedService();
        ((EditText) chat.findViewById(R.id.ks_input)).setText("你好");
        chat.findViewById(R.id.ks_send).performClick();
        ListView records = chat.findViewById(R.id.ks_records);
        // Two rows: the sent text first, then the agent's reply, each prefixed with the speaker's
        // name and a full-width colon.
        waitFor("the reply is shown", () -> records.getCount() == 2);
        assertEquals("我：你好", records.getItemAtPosition(0));
        assertEquals("客服小美：您好，已收到您的消息：你好", records.getItemAtPosition(1));
        assertEquals("", ((EditText) chat.findViewById(R.id.ks_input)).getText().toString());
    }

    @Test
    public void emptyMessageIsRefusedWithoutARequest() throws Exception {
        KSConversationActivity chat = openChatWindow();
        // Counts the send requests so far, so the check below looks for no new request rather than
        // for an absolute number.
        int sent = StubServer.requests("/app/sendMessage.do").size();
        ((EditText) chat.findViewById(R.id.ks_input)).setText("   ");
        chat.findViewById(R.id.ks_send).performClick();
        // Three spaces count as empty: the click only shows a toast and sends nothing.
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, StubServer.requests("/app/sendMessage.do").size());
    }

    @Test
    public void agentMessagesCountUpInJavaScriptUntilTheGameClearsThem() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        initialised();
        // Maps onReceiveCallback to the JS function game.onUnread, so each unread count reaches
        // the evaluated log as game.onUnread('n') with a trailing space.
        uSDK.tools.ToolUtil.registerCall("onReceiveCallback", "game.onUnread");
        KSController controller = ChatApp.openConversation();
        startedService();
        controller.sendMessage("在吗", new SdkSendMessageCallback() {
            public void onSuccess(Map map) {
            }

            public void onFailure(String msg) {
            }
        });
        waitFor("the unread count reaches JS", () -> Cocos2dxJavascriptJavaBridge.evaluated.contains("game.onUnread('1') "));
        KSSDK.clearReceiverList();
        // Clearing the receiver list reports a count of 0, checked as the newest JS line.
        waitFor("cleared", () -> lastJs().equals("game.onUnread('0') "));
    }

    @Test
    public void bindVipAnswersJavaScriptOnSuccessAndFailure() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        KSManager manager = initialised();
        uSDK.tools.ToolUtil.registerCall("bindVipCallback", "game.onBind");
        KSSDK.bindVip("10086", "VIP3");
        waitFor("bound", () -> Cocos2dxJavascriptJavaBridge.evaluated.contains("game.onBind('success') "));
        List<StubServer.Request> binds = StubServer.requests("/app/ecBindVip.do");
        // vipInfo is sent as JSON text; its vipNo is the number passed to bindVip, and the second
        // argument becomes the visitor name.
        assertEquals("10086", JSON.parseObject(binds.get(binds.size() - 1).get("vipInfo")).getString("vipNo"));
        assertEquals("VIP3", manager.getKsData().getVisitorName());

        KSSDK.bindVip("", "VIP3");
        waitFor("refused", () -> lastJs().equals("game.onBind('会员编号不能为空') "));
    }

    @Test
    public void closeDialogEndsTheConversationAndDropsTheGoodsCards() throws Exception {
        KSManager manager = initialised();
        ChatApp.openConversation();
        // Opening the conversation gives the SDK data a recId; closeDialog must send it and then
        // clear it.
        Long recId = manager.getKsData().getRecId();
        assertNotNull(recId);
        // A type 5 goods card and a type 3 text record are stored, so the check below shows which
        // kind closeDialog removes and which it keeps.
        manager.saveDialogRecord(record(5, "goodsCenter", "{\"type\":\"goods\"}"));
        manager.saveDialogRecord(record(3, "m1", "你好"));

        KSSDK.closeDialog();
        waitFor("conversation ended", () -> manager.getKsData().getRecId() == null);
        List<StubServer.Request> ends = StubServer.requests("/app/endDialog.do");
        assertEquals(String.valueOf(recId), ends.get(ends.size() - 1).get("recId"));
        List<Map> left = manager.getDialogRecords(null);
        assertEquals(1, left.size());
        assertEquals("你好", left.get(0).get("recContent"));
    }

    private KSConversationActivity openChatWindow() throws Exception {
        initialised();
        KSSDK.intentBuilder();
        // Takes the activity intent that KSSDK.intentBuilder started on the application; it must
        // carry FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity from a
        // non-activity context.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(KSConversationActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        KSConversationActivity chat = Robolectric.buildActivity(KSConversationActivity.class, intent).setup().get();
        TextView title = chat.findViewById(R.id.ks_title);
        // The title shows the agent's name only once the conversation is open, so this signals
        // that the window is ready.
        waitFor("conversation open", () -> "客服小美".equals(title.getText().toString()));
        return chat;
    }

    private static Map record(int recType, String localId, String content) {
        Map map = new HashMap();
        map.put("recType", recType);
        map.put("localId", localId);
        map.put("recContent", content);
        // The seconds digit is recType, so one-digit types give different times: record(5, ...)
        // ends in :05 and record(3, ...) in :03; a two-digit type would break the time format.
        map.put("addTime", "2026-12-10 10:00:0" + recType);
        return map;
    }
}
