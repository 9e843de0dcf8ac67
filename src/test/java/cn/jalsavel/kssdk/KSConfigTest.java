package cn.jalsavel.kssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uSDK.apis.kssdk.ChatApp.initialised;
import static uSDK.apis.kssdk.ChatApp.waitFor;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.jalsavel.callback.SdkGetAppKeysCallback;
import cn.jalsavel.callback.SdkVipCallback;
import cn.jalsavel.core.KSManager;
import cn.jalsavel.kssdk.activity.KSConversationActivity;
import cn.jalsavel.kssdk.controller.KSController;
import cn.jalsavel.listener.KsInitListener;
import cn.jalsavel.model.KsEcg;
import cn.jalsavel.model.KsEco;
import cn.jalsavel.model.KsEcv;
import stubs.StubServer;
import uSDK.apis.kssdk.ChatApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = ChatApp.class)
public class KSConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final KsEcv vip = new KsEcv("10086", "VIP3");
    private final KsEcg goods = new KsEcg("G1", "战机皮肤", 6.0f, "https://shop.chat-vendor.example/files/g1.png");

    @Test
    public void goodsTrackReachesTheServerAndAConsultationOpensTheChat() throws Exception {
        KSManager manager = initialised();
        assertEquals("success", call(cb -> KSConfig.goodsTrack(app, vip, goods, cb)));
        // goodsInfo is sent as a JSON string, so it is parsed again to read goodsNo.
        assertEquals("G1", JSON.parseObject(last("/app/ecGoodsTrack.do").get("goodsInfo")).getString("goodsNo"));
        // Tracking alone must not start a screen; only the consultation below opens
        // KSConversationActivity.
        assertNull(shadowOf(app).getNextStartedActivity());

        assertEquals("success", call(cb -> KSConfig.goodsConsult(app, vip, goods, cb)));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(KSConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("isGoodsConsult", false));
        // The consultation opened a conversation, so a record id is set afterwards.
        assertNotNull("the consultation opened a conversation", manager.getKsData().getRecId());
    }

    @Test
    public void ordersArePlacedAndUpdatedAndOneWithoutNumberIsRefused() throws Exception {
        initialised();
        KsEco order = new KsEco();
        order.setOrderNo("NO1");
        order.setStatus(1);
        order.setGoods(Arrays.asList(goods));
        assertEquals("success", call(cb -> KSConfig.placeOrder(app, vip, order, cb)));
        // The same order object is sent again with status 3. updateOrderStatus posts to
        // saveOrderInfo.do as well, so the last request there carries the new status.
        order.setStatus(3);
        assertEquals("success", call(cb -> KSConfig.updateOrderStatus(app, vip, order, cb)));
        JSONObject sent = JSON.parseObject(last("/app/saveOrderInfo.do").get("orderInfo"));
        assertEquals(3, sent.getIntValue("status"));
        assertEquals("G1", sent.getJSONArray("goods").getJSONObject(0).getString("goodsNo"));

        // An order without orderNo is refused through onFail with this message; call() returns
        // onFail text the same way as a result.
        assertEquals("订单编号不能为空", call(cb -> KSConfig.placeOrder(app, vip, new KsEco(), cb)));
    }

    @Test
    public void appKeysOnThePrivateAddressAreAnsweredByTheStandIn() throws Exception {
        initialised();
        // Switches the SDK's base address before asking for app keys; the assertion below checks
        // which host the request reached.
        KSConfig.setUrlInsite(app);
        final List[] keys = {null};
        KSConfig.getAppKeys(app, "1001", new SdkGetAppKeysCallback() {
            public void onResult(List<HashMap<String, String>> list) {
                keys[0] = list;
            }

            public void onFail(String msg) {
            }
        });
        // getAppKeys answers asynchronously, so the test waits until the callback fills the array.
        waitFor("app keys", () -> keys[0] != null);
        assertEquals("192.168.1.179", last("/OnlineReg/app/configs/1001").host);
        assertEquals("fkxfj-chat-key", ((Map) keys[0].get(0)).get("appKey"));
    }

    @Test
    public void initTheServerCannotAnswerReportsTheFailure() throws Exception {
        initialised();
        // route returns the previous handler for /app/init. It is put back in finally, so later
        // tests get the normal answer even if this one fails.
        StubServer.Handler init = StubServer.route("shop.chat-vendor.example", "/app/init", r -> StubServer.Response.status(503, "{}"));
        try {
            final String[] error = {null};
            KSConfig.init(app, "fkxfj-chat-key", "1001", new KsInitListener() {
                public void onSuccess() {
                    error[0] = "success";
                }

                public void onError(int code, String msg) {
                    error[0] = msg;
                }
            });
            waitFor("init answered", () -> error[0] != null);
            assertEquals("sdk初始化失败！", error[0]);
        } finally {
            StubServer.route("shop.chat-vendor.example", "/app/init", init);
        }
    }

    @Test
    public void feedbackAndEvaluationOfAnOpenConversation() throws Exception {
        initialised();
        KSController controller = ChatApp.openConversation();
        KSManager manager = KSManager.getInstance(app);
        Map feedback = new HashMap();
        feedback.put("linkman", "13800000000");
        feedback.put("content", "充值未到账");
        manager.sendFeedback(feedback);
        // Feedback is confirmed by a toast rather than a callback, so the test waits on the latest
        // toast text.
        waitFor("feedback thanked", () -> "提交成功，感谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("充值未到账", last("/app/sendLeaveWord.do").get("content"));

        manager.sendServiceEvaluate("5", "很满意");
        // A successful evaluation adds exactly one dialog record to the open conversation.
        waitFor("evaluation kept", () -> controller.getDialogRecords().size() == 1);
        assertEquals("┣sdk_content_valuate_success§5┫", controller.getDialogRecords().get(0).get("recContent"));
        assertEquals("很满意", last("/app/sendServiceEvaluate.do").get("serviceEvaluateDesc"));
    }

    interface Call {
        void run(SdkVipCallback cb);
    }

    /** Runs a host call and returns what its callback was handed. */
    private static String call(Call call) throws Exception {
        // One-element array so the anonymous callback can write to it; success and failure land in
        // the same slot.
        final String[] result = {null};
        call.run(new SdkVipCallback() {
            public void onResult(String ret) {
                result[0] = ret;
            }

            public void onFail(String msg) {
                result[0] = msg;
            }
        });
        waitFor("answered", () -> result[0] != null);
        return result[0];
    }

    private static StubServer.Request last(String path) {
        List<StubServer.Request> list = StubServer.requests(path);
        // The most recent request on the path. With none received, get throws an index error.
        return list.get(list.size() - 1);
    }
}
