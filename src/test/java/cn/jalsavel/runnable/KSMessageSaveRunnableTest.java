package cn.jalsavel.runnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.jalsavel.KSData;
import cn.jalsavel.model.ModelDialogRecord;
import uSDK.apis.kssdk.ChatApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = ChatApp.class)
public class KSMessageSaveRunnableTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final KSData ksData = new KSData();
    private final Map<String, Intent> broadcasts = new HashMap<>();

    @Before
    public void openSession() {
        // Agent 1 and record 7 match the senderId and receiverIds that msg() puts on every
        // message.
        ksData.setAppInfo(map("appKey", "k", "compId", 1001));
        ksData.setCusts(Arrays.<Map>asList(map("custId", 1, "nickName", "客服小美")));
        ksData.setVisitorInfo(map("recId", 7, "curCsId", 1, "curStatus", 2));
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{"ksaction.receiveMessages", "ksaction_messageNotification", "ksaction.inputStart",
                "ksaction.inputStop", "ksaction.visitorSubInfo"}) filter.addAction(a);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Only the last intent per action is kept, so the tests check whether an action
                // was sent and read its latest payload.
                broadcasts.put(intent.getAction(), intent);
            }
        }, filter);
    }

    @Test
    public void agentMessagesAreSavedAsAgentRecordsAndNoticedEvaluationPromptsAreNot() {
        run(msg(701, "在的"), msg(701, "{\"type\":\"image\",\"url\":\"a.png\"}"),
                msg(715, "<div style=\"display:none\">自动回复</div>"), msg(717, ""));
        List<ModelDialogRecord> saved = (List) broadcasts.get("ksaction.receiveMessages").getSerializableExtra("data");
        // All four messages are saved. The last is saved as record type 4 with a fixed content,
        // and only the first three reach the notification.
        assertEquals(4, saved.size());
        assertEquals(Integer.valueOf(2), saved.get(0).getRecType());
        assertEquals(Integer.valueOf(4), saved.get(3).getRecType());
        assertEquals("┣sdk_content_valuate┫", saved.get(3).getRecContent());
        List<Map> notice = (List) broadcasts.get("ksaction_messageNotification").getSerializableExtra("data");
        assertEquals(3, notice.size());
        assertEquals("在的", notice.get(0).get("content"));
        // The image JSON appears as "[图片]" in the notification, and the hidden div as its inner
        // text.
        assertEquals("[图片]", notice.get(1).get("content"));
        assertEquals("自动回复", notice.get(2).get("content"));
    }

    @Test
    public void typingQueueAndUnknownMessagesOnlyChangeState() {
        run(msg(711, ""), msg(712, ""), msg(721, "{\"curStatus\":3,\"curCsId\":1,\"recId\":7}"), msg(799, "?"));
        assertTrue(broadcasts.containsKey("ksaction.inputStart"));
        assertTrue(broadcasts.containsKey("ksaction.inputStop"));
        assertTrue(broadcasts.containsKey("ksaction.visitorSubInfo"));
        assertFalse(broadcasts.containsKey("ksaction.receiveMessages"));
        // The queue update writes curStatus 3 into ksData but sends no receiveMessages broadcast.
        assertEquals(Integer.valueOf(3), ksData.getCurStatus());

        KSData early = new KSData(); // queue info before the conversation handed its agents
        early.setVisitorSubInfo(map("curStatus", 1, "curCsId", 1, "recId", 7));
        assertEquals(Integer.valueOf(1), early.getCurStatus());
        // With no agents set, the current agent name is "" rather than null.
        assertEquals("", early.getCustCurName());
    }

    @Test
    public void agentOfflineEndsTheSessionAndShieldingMarksTheVisitor() {
        run(msg(705, "客服已下线"));
        // This message clears recId, yet it is still broadcast as a received message.
        assertNull(ksData.getRecId());
        assertTrue(broadcasts.containsKey("ksaction.receiveMessages"));
        assertFalse(ksData.isShield());
        // A new record id, because the previous message cleared it.
        ksData.setVisitorInfo(map("recId", 8, "curCsId", 1));
        run(msg(706, ""));
        assertTrue(ksData.isShield());
        assertNull(ksData.getRecId());
    }

    private void run(Map... msgs) {
        // Runs on the test thread; idling the main looper then delivers the local broadcasts it
        // sent.
        new KSMessageSaveRunnable(app, ksData, new ArrayList<Map>(Arrays.asList(msgs))).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Static counter, so every message gets a distinct languageType (t1, t2, ...) across all
     * tests.
     */
    private static int n;

    private static Map msg(int type, String content) {
        return map("receiverIds", 7, "senderId", 1, "msgType", type, "msgContent", content,
                "sendTime", "2026-12-10 10:00:00", "languageType", "t" + (++n));
    }

    private static Map map(Object... kv) {
        Map m = new HashMap();
        // Arguments go as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
