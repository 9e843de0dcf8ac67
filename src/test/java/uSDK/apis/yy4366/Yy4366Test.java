/*
 * Drives the yy4366 bridge that the game's JavaScript calls, through the game SDK and the master
 * SDK layered on it, against the stub server. Before each test the master session is dropped and
 * each JS callback is registered under its own name, so results read as loginSuccess(...),
 * payFailed(...) and so on in the bridge log. Requests are checked as the stub server recorded
 * them, through master() where the same path also goes to the game SDK's host. Dialogs, started
 * activities and web views are read from Robolectric shadows.
 */
package uSDK.apis.yy4366;

import static com.ralleren.master.TestUi.arg;
import static com.ralleren.master.TestUi.lastJs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cs.csgamesdk.CsTest;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.js.JSApiImpl;
import com.cs.csgamesdk.report.ReportUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CustomerActivity;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.cs.csgamesdk.widget.aaa.QuitDialog;
import com.lib.yymaster.sdk.MasterSDK;
import com.qq.gdt.action.GDTAction;
import com.ralleren.master.callback.MasterQuitCallBack;
import com.ralleren.master.TestUi;
import com.ralleren.master.entity.MasterLogTrackInfo;
import com.ralleren.master.utils.JSImpl;
import com.ralleren.master.widget.MasterUPdateDialog;
import com.ralleren.master.widget.MasterWebviewActivity;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.CsRoutes;
import stubs.MasterRoutes;
import stubs.StubServer;
import uSDK.tools.ToolUtil;

/** The game's bridge on the game SDK channel: each job from the yy4366 call the game's JavaScript makes. */
public class Yy4366Test extends CsTest {

    @Before
    public void freshMasterSession() throws Exception {
        // userInfo and channelUser are cleared by reflection on the MasterSDK singleton, so no
        // login from an earlier test carries over.
        for (String f : new String[]{"userInfo", "channelUser"}) {
            Field field = MasterSDK.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(MasterSDK.getInstance(), null);
        }
        for (String c : new String[]{"loginSuccess", "loginFailed", "paySuccess", "payFailed", "logout", "onPayOrder"}) {
            // Each callback maps to a JS function of the same name, so loginFailed, for example,
            // reaches the log as loginFailed('-100103') with a trailing space.
            ToolUtil.registerCall(c, c);
        }
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    private static StubServer.Request master(String path) throws Exception {
        // Waits for a request to the path from the master host, then returns the newest such
        // request; the list is copied first so removeIf does not touch the one requests()
        // returned.
        await(() -> StubServer.requests(path).stream().anyMatch(r -> "sdkapi.example".equals(r.host)));
        List<StubServer.Request> list = new ArrayList<>(StubServer.requests(path));
        list.removeIf(r -> !"sdkapi.example".equals(r.host));
        return list.get(list.size() - 1);
    }

    /** The game's login of a known account: the game SDK's auto-login, then the master combine-login. */
    private JSONObject login() throws Exception {
        // Sets the protocol flag to "0" and registers a known account before logging in; the
        // login's JSON argument, taken from the newest JS line, is returned.
        CsRoutes.protocolOpen = "0";
        knownAccount("player01", "secret1");
        yy4366.login();
        await(() -> lastJs().startsWith("loginSuccess"));
        return JSON.parseObject(arg(lastJs()));
    }

    @Test
    public void initOnTheGameActivityStartsTheGameSdkAndReportsTheActivation() throws Exception {
        assertEquals("284", CSGameSDK.mGameParams.getGameId());
        assertEquals(ReportUtil.getChannelId(activity), CSGameSDK.mGameParams.getReferer());
        assertNotNull(CSGameSDK.listener);
        StubServer.Request active = master("/report/deviceActive");
        assertEquals("284", active.get("game"));
        assertEquals(UniqueIDUtil.getUniqueId(activity), active.get("device_imei")); // made on this first start
        assertTrue(active.get("device_imei").startsWith("4366_"));
        // The sign is recomputed as the MD5 of the sign key followed by game id, device id,
        // referer and time, in that order, all read from the request itself.
        assertEquals(MD5.getMD5("YOUR_SIGN_KEY" + "284" + active.get("device_imei") + active.get("referer") + active.get("time")), active.get("sign"));
        // needActivation, which reads as true when absent, must turn false once the activation
        // report is handled.
        await(() -> !activity.getSharedPreferences("csmasterSDK", Context.MODE_PRIVATE).getBoolean("needActivation", true));
    }

    @Test
    public void loginReachesTheGameThenTheMasterFloatShowsAndACancelIsLoginFailed() throws Exception {
        JSONObject user = login();
        assertEquals("player01", user.getString("userName"));
        StubServer.Request combine = master("/user/combineLogin");
        assertEquals("4366", combine.get("channel_code"));
        assertEquals("player01", JSON.parseObject(combine.get("login_data")).getString("username"));
        // No log line may hold the login token as a quoted JSON value.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("\"" + user.getString("token") + "\"")));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The float counts as shown once the decor view holds more than one child and its last
        // child is visible.
        await(() -> decor.getChildCount() > 1 && decor.getChildAt(decor.getChildCount() - 1).getVisibility() == View.VISIBLE);

        yy4366.quitSDK();
        idle();
        assertEquals("logout('1') ", lastJs());
        // With the session ended, a second login shows the game SDK's LoginDialog; the back key on
        // it reports loginFailed with code -100103.
        yy4366.login();
        await(() -> "LoginDialog".equals(ShowingDialogs.getInstance().getTopDialogName()));
        ShowingDialogs.getInstance().getTopDialog().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("loginFailed('-100103') ", lastJs());
    }

    @Test
    public void roleReportGoesToTheMasterServerAndTheGameSdk() throws Exception {
        login();
        // The role report needs a logged-in user, so login runs first; the master request carries
        // the server as _server, along with the user name.
        yy4366.subUserInfo("勇者", "r1", "s1", "2");
        StubServer.Request enter = master("/report/enterGame");
        assertEquals("s1", enter.get("_server"));
        assertEquals("player01", enter.get("username"));
        assertEquals(MD5.getMD5("YOUR_SIGN_KEY" + "284" + enter.get("device_imei") + enter.get("referer") + enter.get("time")), enter.get("sign"));
        assertEquals("s1", PlayerInfo.getInstance().getServerId());
        assertEquals("勇者", PlayerInfo.getInstance().getRoleName());
        await(() -> StubServer.requests("/report/enterGame").stream().anyMatch(r -> "api.gamesdk.example".equals(r.host)));
    }

    @Test
    public void payPlacesAMasterOrderThatTheGameSdkPaysAndItStaysUnpaidOnTheMasterServer() throws Exception {
        login();
        // The pay waits for the real-name dialog that follows the login, so the payment dialog
        // checked next is the newest one.
        await(() -> "FcmRealnameDialog".equals(topDialog())); // the real-name push after the login, before the pay
        // Amount 6 stays below the 30 of the next test, so the game SDK's PaymentDialog opens
        // instead of the master pay page.
        yy4366.initOrder("勇者", "r1", "s1", "6", "p60", "60钻石", "cp-1");
        yy4366.doPayBySDK();
        await(() -> "PaymentDialog".equals(topDialog()));
        StubServer.Request order = master("/pay/combineOrder");
        String masterOrder = MasterRoutes.lastOrderId();
        assertEquals("cp-1", order.get("extra_info"));
        assertEquals("player01", order.get("user_id"));

        WebView page = CSGameSDK.defaultSDK().getWebView();
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("amount=6") && url.contains(masterOrder));
        fetch(url); // the page makes the game SDK's order
        CsRoutes.markPaid(CsRoutes.lastOrderId());
        JSApiImpl js = (JSApiImpl) shadowOf(page).getJavascriptInterface("CSImpl");
        // The page's JS interface is called with status 1 and the game SDK's order id, as the pay
        // page would call it after a payment.
        js.payOrderStatus(1, "支付成功", "{\"order_id\":\"" + CsRoutes.lastOrderId() + "\",\"pay_way\":\"alipay\"}");
        await(() -> StubServer.requests("/1.gif").stream().anyMatch(r -> "cbs_zfb".equals(r.get("action"))));
        // Resuming makes the SDK ask the page for the order through evaluateJavascript; the
        // callback is answered with the id as a quoted JSON string, the form in which WebView
        // returns values.
        MasterSDK.getInstance().onResume(activity); // back from the pay app
        await(() -> shadowOf(page).getLastEvaluatedJavascriptCallback() != null);
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + CsRoutes.lastOrderId() + "\"");
        await(() -> lastJs().startsWith("paySuccess"));
        assertEquals("paySuccess('" + masterOrder + "') ", lastJs());
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.contains("onPayOrder('1') "));
        // Only the game SDK's order was marked paid, so the master order stays unpaid.
        assertEquals("unpaid", MasterRoutes.order(masterOrder).getString("status"));
        // The purchase action value is the amount times 100: 6 gives 600.
        assertTrue(GDTAction.actions.toString(), GDTAction.actions.stream().anyMatch(a -> a.startsWith("PURCHASE") && a.contains("\"value\":600")));
    }

    @Test
    public void payFromThirtyYuanOpensThePayPageWhichClosedIsPayFailedAndWhoseOtherWayIsTheChannelPay() throws Exception {
        login();
        yy4366.initOrder("勇者", "r1", "s1", "30", "p300", "300钻石", "cp-2");
        yy4366.doPayBySDK();
        // At 30 the master SDK opens its H5 page instead; its extras carry the channel, the URL
        // and the order parameters as JSON.
        Intent page = payPage();
        String masterOrder = MasterRoutes.lastOrderId();
        assertEquals("4366", page.getStringExtra("channel"));
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith("http://sdkapi.example/api/sdk.php?") && url.contains("cp=4366") && url.contains("amount=30"));
        JSONObject param = JSON.parseObject(page.getStringExtra("param"));
        assertEquals("player01", param.getString("userName"));
        assertEquals("30", param.getString("amount"));
        assertEquals("s1", param.getString("zoneId"));
        // extra_info in the page parameters is the master order id, whereas the combine order
        // carried the game's cp order.
        assertEquals(masterOrder, param.getString("extra_info"));
        shadowOf(activity).receiveResult(page, Activity.RESULT_CANCELED, null);
        assertEquals("payFailed('支付取消') ", lastJs());
        assertEquals("unpaid", MasterRoutes.order(masterOrder).getString("status"));

        yy4366.doPayBySDK();
        MasterWebviewActivity web = Robolectric.buildActivity(MasterWebviewActivity.class, payPage()).setup().get();
        ((JSImpl) shadowOf((WebView) web.findViewById(ResourceUtil.getId(web, "webview"))).getJavascriptInterface("JSImpl")).otherWay();
        await(() -> ShowingDialogs.getInstance().containsDialog("PaymentDialog"));
        String csPage = shadowOf(CSGameSDK.defaultSDK().getWebView()).getLastLoadedUrl();
        assertTrue(csPage, csPage.contains("amount=30") && csPage.contains(MasterRoutes.lastOrderId()));

        // payLimits is static, so the finally block puts back the three-field value whatever
        // happens in this step.
        MasterRoutes.payLimits = "30"; // the amount's limit alone
        try {
            yy4366.doPayBySDK();
            shadowOf(activity).receiveResult(payPage(), Activity.RESULT_CANCELED, null);
        } finally {
            MasterRoutes.payLimits = "30|0|0";
        }
    }

    /** The H5 pay page the master pay opened. */
    private Intent payPage() throws Exception {
        Intent[] page = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; next skips permission
        // activities started meanwhile.
        await(() -> (page[0] = next(activity, null)) != null);
        assertEquals(MasterWebviewActivity.class.getName(), page[0].getComponent().getClassName());
        return page[0];
    }

    @Test
    public void loginCarriesTheAgeOfTheGameSdkRealName() throws Exception {
        CsRoutes.protocolOpen = "0";
        knownAccount("player01", "secret1");
        // The real name is registered for the account before login, and the login's JSON then
        // carries an age; only a lower bound is asserted.
        CsRoutes.realName("player01", "11010119900307651X");
        yy4366.login();
        await(() -> lastJs().startsWith("loginSuccess"));
        assertTrue(JSON.parseObject(arg(lastJs())).getIntValue("age") >= 36);
    }

    @Test
    public void quitShowsTheGameSdkQuitUiAndItsAnswerReachesTheGame() throws Exception {
        List<String> answers = new ArrayList<>();
        MasterQuitCallBack callBack = new MasterQuitCallBack() {
            @Override
            public void quit() {
                answers.add("quit");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // The quit goes through the game SDK's own quit UI, so a QuitDialog is shown for each quit
        // call.
        assertTrue(MasterSDK.getInstance().hadPlatformQuitUI());
        MasterSDK.getInstance().quit(activity, callBack);
        await(() -> ShadowDialog.getLatestDialog() instanceof QuitDialog && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog(), "tv_cancel");
        MasterSDK.getInstance().quit(activity, callBack);
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog(), "tv_quit");
        // Cancel on the first dialog and quit on the second reach the callback in that order.
        assertEquals("[cancel, quit]", answers.toString());
    }

    @Test
    public void customerServiceAndGameId() {
        yy4366.service();
        assertEquals(CustomerActivity.class.getName(), next(activity, null).getComponent().getClassName());
        assertEquals("284", yy4366.getGameId());
    }

    @Test
    public void forcedUpdateDownloadsThePackageAndOpensTheInstaller() throws Exception {
        TestUi.forgetFileProviderRoots();
        // A version code of 99 from the update route forces the update dialog at the game's start;
        // the finally block resets it to 0 for later tests.
        CsRoutes.forceVersionCode = 99;
        try {
            AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
            await(() -> ShadowDialog.getLatestDialog() instanceof MasterUPdateDialog);
            Dialog update = ShadowDialog.getLatestDialog();
            Button start = update.findViewById(ResourceUtil.getId(game, "bt_update"));
            await(() -> start.getText().toString().startsWith("立即更新  (0.06M)"));
            start.performClick();
            await(() -> game.isFinishing());
            Intent install = next(game, Intent.ACTION_VIEW);
            // The install intent opens the APK through a content URI with the package-archive MIME
            // type, and the saved file must match the server's bytes.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content", install.getData().getScheme());
            byte[] expected = fetchBytes("https://update.example/download/game.apk");
            File apk = new File(new File(Environment.getExternalStorageDirectory(), "csFile"), "game.apk");
            assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
        } finally {
            CsRoutes.forceVersionCode = 0;
        }
    }

    @Test
    public void logReportCarriesTheChannelAndGame() throws Exception {
        MasterLogTrackInfo.getInstance(activity, MasterSDK.getInstance(), MasterLogTrackInfo.KEY_METHOD_PAY, "支付日志",
                new ArrayList<Object>(List.of("order M1"))).commitmsg();
        StubServer.Request log = master("/form/submit.php");
        assertEquals("yyb_log", log.get("name"));
        assertEquals("284", log.get("field#[gid]"));
        assertEquals("4366/" + ReportUtil.getChannelId(activity), log.get("field#[referer]"));
        // The content field is the title, a tab, then the detail line; the referer field joins
        // 4366 and the channel id with a slash.
        assertEquals("支付日志\torder M1", log.get("field#[content]"));
    }

    /** The next activity started (with the action, if given), past the others started meanwhile. */
    private static Intent next(android.app.Activity from, String action) {
        // Drains the started-activity queue until an intent matches; intents passed over are gone,
        // and null comes back once the queue is empty.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Without an action, only intents with a component whose class name has no
            // 'Permission' match; with an action, the intent's action must be equal to it.
            if (action == null ? i.getComponent() != null && !i.getComponent().getClassName().contains("Permission") : action.equals(i.getAction())) return i;
        }
        return null;
    }

    private static byte[] fetchBytes(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
