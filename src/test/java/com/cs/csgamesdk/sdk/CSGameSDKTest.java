/*
 * Exercises the SDK's public entry points against the stub routes. It covers init, login and
 * logout, token refresh, the web pay page with its order check on return, purchase reports to the
 * ad platforms, role submission and lifecycle reports. The pay listener writes each callback as a
 * string into pay, so their order can be asserted. Helpers build pay and role info for player01,
 * and tests that need a session start with loginAs.
 */
package com.cs.csgamesdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.cs.csgamesdk.CsTest;
import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.KefuBean;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.js.JSApiImpl;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.ads.GDTSDKUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubs.CsRoutes;
import stubs.StubServer;

public class CSGameSDKTest extends CsTest {

    /**
     * Pay callbacks in arrival order, for example "status 1" followed by "success " plus the order
     * id.
     */
    private final List<String> pay = new ArrayList<>();
    private final IPayListener payListener = new IPayListener() {
        @Override
        public void onPaySuccess(String orderNo) {
            pay.add("success " + orderNo);
        }

        @Override
        public void onPayFailure() {
            pay.add("failure");
        }

        @Override
        public void onPayOrderStatus(int status, String msg) {
            pay.add("status " + status);
        }
    };

    @Test
    public void initReportsItsStartAndTurnsOnTheAdSdks() throws Exception {
        init();
        StubServer.Request report = request("/1.gif");
        assertEquals("sdk_init", report.get("action"));
        assertEquals("284", report.get("gameid"));
        assertEquals("fkxfj_4366", CSGameSDK.mGameParams.getReferer());
        // The ad SDKs are checked through AppLog.events and GDTSDKUtil.OPEN, including the app id
        // 164366 and the channel.
        assertTrue(AppLog.events.get(0).startsWith("init {aid=164366, channel=fkxfj_4366"));
        assertTrue(GDTSDKUtil.OPEN);
        // The customer-service phone arrives with a later answer, so it is awaited.
        await(() -> "400-000-0000".equals(KefuBean.getInstance().getTel()));
    }

    @Test
    public void loginSignsTheLastAccountInAgain() throws Exception {
        LoginResponse login = loginAs("player01");
        assertEquals("player01", login.getData().getUsername());
        assertTrue(CSGameSDK.isLogined);
        assertEquals(login.getData().getAccess_token(), SPConfigUtil.getAccessToken(activity));
        // The login request's fields are read through CsRoutes.plain. The saved password secret1
        // is sent again for player01.
        Map<String, String> sent = CsRoutes.plain(request("/user/login"));
        assertEquals("secret1", sent.get("password"));
        assertEquals("284", sent.get("game_id"));
        assertTrue(AppLog.events.contains("log_in {method=player01, is_success=true, user_unique_id=player01}"));
    }

    @Test
    public void logoutClearsTheSessionAndTellsTheGame() throws Exception {
        loginAs("player01");
        final boolean[] told = {false};
        // The flag lives in a one-element array because a lambda can only capture effectively
        // final locals.
        CSGameSDK.defaultSDK().setOnLogoutListener(() -> told[0] = true);
        CSGameSDK.defaultSDK().logout(activity);
        idle();
        assertTrue(told[0]);
        assertFalse(CSGameSDK.isLogined);
        // Logout empties the saved token and turns auto login off.
        assertEquals("", SPConfigUtil.getAccessToken(activity));
        assertFalse(SPConfigUtil.isAutoLogin(activity));
    }

    @Test
    public void refreshTokenKeepsTheMobileToken() {
        init();
        // One call stores the token both as the access token and as the mobile-login token for
        // that number.
        CSGameSDK.defaultSDK().refreshToken("13800000001", "token-1");
        assertEquals("token-1", SPConfigUtil.getAccessToken(activity));
        assertEquals("token-1", com.cs.csgamesdk.util.MobileLoginUtils.getMobileLoginToken("13800000001"));
    }

    @Test
    public void payThroughThePageThenTheOrderIsCheckedOnReturn() throws Exception {
        LoginResponse login = loginAs("player01");
        CSGameSDK.defaultSDK().doPay(activity, payInfo(login, "6"), payListener);
        idle();
        assertEquals("PaymentDialog", topDialog());
        WebView page = CSGameSDK.defaultSDK().getWebView();
        String url = shadowOf(page).getLastLoadedUrl();
        // The page URL carries amount 6, a goods name and theme 0. The URL is the assertion
        // message, so a failure shows it.
        assertTrue(url, url.contains("amount=6") && url.contains("goods_name=60") && url.contains("&theme=0"));
        fetch(url); // the page makes the order
        String orderId = CsRoutes.lastOrderId();
        // Marks the order paid in the stub, so the later order check finds it paid.
        CsRoutes.markPaid(orderId);
        JSApiImpl js = (JSApiImpl) shadowOf(page).getJavascriptInterface("CSImpl");
        assertEquals(login.getData().getAccess_token(), js.getAccessToken());
        // Status 1 from the page with pay_way alipay leads to the cbs_zfb report.
        js.payOrderStatus(1, "支付成功", "{\"order_id\":\"" + orderId + "\",\"pay_way\":\"alipay\"}");
        await(() -> hasReport("cbs_zfb"));

        CSGameSDK.defaultSDK().onResume(activity); // back from the pay app: the page closes
        assertFalse(ShowingDialogs.getInstance().getTopDialogName().contains("Pay"));
        // Answers the page's order-id script with a JSON string. The listener then gets status 1
        // first and success with the order id second.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + orderId + "\""); // window.getOrderId()
        await(() -> pay.size() == 2);
        assertEquals(List.of("status 1", "success " + orderId), pay);
    }

    @Test
    public void paidOrdersAreReportedToTheAdPlatformsOnceWhenPayReportIsOn() throws Exception {
        GameParams params = init();
        // Turns pay reporting on in the params returned by init.
        params.setSdk_pay_report_open(true);
        LoginResponse login = loginAs("player01");
        // A 30-yuan order is made through the scan page and marked paid. doPay then runs the pay
        // check, which reports the order.
        fetch("https://assets.examplegames.example/pay/pay_scan.html?user_id=" + login.getData().getUser_id()
                + "&username=player01&amount=30&goods_name=gems");
        CsRoutes.markPaid(CsRoutes.lastOrderId());
        CSGameSDK.defaultSDK().doPay(activity, payInfo(login, "6"), payListener); // the pay check re-reports
        await(() -> !GDTAction.actions.isEmpty() && GDTAction.actions.get(GDTAction.actions.size() - 1).startsWith("PURCHASE"));
        // 30 yuan reaches GDT as value 3000, in hundredths, together with the goods name.
        assertEquals("PURCHASE {\"value\":3000,\"name\":\"gems\"}", GDTAction.actions.get(GDTAction.actions.size() - 1));
        assertTrue(String.valueOf(AppLog.events), AppLog.events.stream().anyMatch(e -> e.startsWith("purchase {content_type=gems") && e.contains("currency_amount=30")));
        // The reported order id is kept, as the only entry, in the order_ids set of the
        // sdk_report_order preferences.
        assertEquals(Collections.singleton(CsRoutes.lastOrderId()),
                activity.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE).getStringSet("order_ids", null));
    }

    @Test
    public void enteringAServerIsReportedWithTheRole() throws Exception {
        loginAs("player01");
        CSGameSDK.defaultSDK().submitRoleInfo(activity, role("s1"));
        // Submitting the role sends enterGame with the server id and username, and a game_enter
        // event with the role name follows.
        StubServer.Request enter = request("/report/enterGame");
        assertEquals("s1", enter.get("_server"));
        assertEquals("player01", enter.get("username"));
        await(() -> StubServer.requests("/1.gif").stream().anyMatch(r -> "game_enter".equals(r.get("action"))
                && "s1".equals(r.get("game_sid")) && "勇者".equals(r.get("rolename"))));
        // The submitted server id is also kept in the PlayerInfo singleton.
        assertEquals("s1", PlayerInfo.getInstance().getServerId());
    }

    @Test
    public void aRoleWithoutServerIdIsRefused() throws Exception {
        loginAs("player01");
        CSGameSDK.defaultSDK().submitRoleInfo(activity, role(""));
        idle();
        assertEquals("区服ID不能为空", ShadowToast.getTextOfLatestToast());
        // The short wait gives any request that was sent time to be recorded before the check that
        // none was.
        Thread.sleep(300);
        assertTrue(StubServer.requests("/report/enterGame").isEmpty());
    }

    @Test
    public void lifecycleReportsBackgroundForegroundAndHeartbeat() throws Exception {
        LoginResponse login = loginAs("player01");
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 1, null);
        // 400 is IMPORTANCE_BACKGROUND, so onStop finds the app in the background and reports
        // sdk_to_back.
        proc.importance = 400;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(proc));
        CSGameSDK.defaultSDK().onStop(activity);
        await(() -> hasReport("sdk_to_back"));
        CSGameSDK.defaultSDK().onResume(activity);
        await(() -> hasReport("sdk_from_back"));
        assertTrue(GDTAction.actions.contains("START_APP"));
        // The heartbeat is sent on its own, within ten seconds here, and carries the logged-in
        // user id.
        await(() -> hasReport("heartbeat"), Duration.ofSeconds(10));
        assertEquals(login.getData().getUser_id(), StubServer.requests("/1.gif").stream()
                .filter(r -> "heartbeat".equals(r.get("action"))).findFirst().get().get("uid"));

        CSGameSDK.defaultSDK().onDestroy(activity);
        assertFalse(CSGameSDK.isLogined);
    }

    /**
     * True once any /1.gif report with the action is recorded.
     */
    private static boolean hasReport(String action) {
        return StubServer.requests("/1.gif").stream().anyMatch(r -> action.equals(r.get("action")));
    }

    /**
     * Builds pay info for the logged-in user. yuan is the total fee as a string, for example "6".
     */
    private static CSGamePayInfo payInfo(LoginResponse login, String yuan) {
        CSGamePayInfo info = new CSGamePayInfo();
        info.setUserId(login.getData().getUser_id());
        info.setUsername(login.getData().getUsername());
        info.setTotal_fee(yuan);
        info.setGameID("284");
        info.setBody("60钻石");
        info.setServer("s1");
        info.setServer_name("一区");
        info.setRoleName("勇者");
        info.setExtra_info("cp-order-1");
        return info;
    }

    /**
     * A server-entry role for player01. An empty serverId is the case the SDK refuses with a
     * toast.
     */
    private static PlayerInfo role(String serverId) {
        PlayerInfo info = new PlayerInfo();
        info.setType(PlayerInfo.TYPE.ENTER_SERVER);
        info.setServerId(serverId);
        info.setServerName("一区");
        info.setRoleId("r1");
        info.setRoleName("勇者");
        info.setRoleLevel("10");
        info.setVipLevel("1");
        info.setPower(1000);
        info.setUserName("player01");
        return info;
    }
}
