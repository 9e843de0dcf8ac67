/*
 * Tests the SDK's web screens under Robolectric against a stub server. These are
 * MasterWebviewActivity as the H5 pay page, PopupDialog as the float menu page, and the downloads
 * the menu page asks for. Each test drives a page through its JavaScript interface objects or its
 * WebViewClient's shouldOverrideUrlLoading. It reads the results from the WebView shadow, the
 * activities, services and broadcasts the application recorded, and the orders MasterRoutes
 * stores. setUp starts the stub server and points external storage at the root of the public
 * directories, so downloaded files land where a device would place them.
 */
package com.ralleren.master.widget;

import static com.ralleren.master.TestUi.await;
import static com.ralleren.master.TestUi.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cs.csgamesdk.util.ResourceUtil;
import com.ralleren.master.TestUi;
import com.ralleren.master.callback.MasterCallBack;
import com.ralleren.master.contacts.Constant;
import com.ralleren.master.entity.MasterErrorInfo;
import com.ralleren.master.entity.user.MasterGotUserInfo;
import com.ralleren.master.utils.AppPreference;
import com.ralleren.master.utils.DownloadGame;
import com.ralleren.master.utils.ImageDowload;
import com.ralleren.master.utils.JSImpl;
import com.ralleren.master.utils.UpdateService;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.MasterRoutes;
import stubs.StubServer;

/** The master SDK's web pages: the float menu, the H5 pay page and the game download the menu's page asks for. */
@RunWith(RobolectricTestRunner.class)
public class MasterH5Test {
    /**
     * The Robolectric application, used to read the services, activities and broadcasts that were
     * started or sent.
     */
    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // as on a device, the public directories lie in the external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
    }

    /**
     * Opens the pay page for a 6-unit order by demo_user on server s1; url is the first page
     * loaded, and param carries the order fields as JSON.
     */
    private MasterWebviewActivity payPage() {
        Intent intent = new Intent(app, MasterWebviewActivity.class)
                .putExtra("channel", "4366")
                .putExtra("url", "http://sdkapi.example/api/sdk.php?cp=4366&amount=6")
                .putExtra("param", "{\"userName\":\"demo_user\",\"amount\":\"6\",\"zoneId\":\"s1\",\"extra_info\":\"ext-1\"}");
        return Robolectric.buildActivity(MasterWebviewActivity.class, intent).setup().get();
    }

    /**
     * Finds the page's WebView through the id named webview, which ResourceUtil looks up at run
     * time.
     */
    private static WebView webView(MasterWebviewActivity page) {
        return page.findViewById(ResourceUtil.getId(page, "webview"));
    }

    @Test
    public void payPageOfficialWayLoadsThePaymentPageOfAnUnpaidOrder() {
        MasterWebviewActivity page = payPage();
        final WebView web = webView(page);
        // The page's first load is exactly the url extra.
        assertEquals("http://sdkapi.example/api/sdk.php?cp=4366&amount=6", shadowOf(web).getLastLoadedUrl());
        ((JSImpl) shadowOf(web).getJavascriptInterface("JSImpl")).officialWay("6");
        // Calling officialWay("6") on the JSImpl interface makes a pay.php request and then loads
        // a pay_page.php url carrying the new order_id; await runs the looper until that load.
        await(() -> shadowOf(web).getLastLoadedUrl().contains("pay_page.php"));
        // The payment page is loaded with a referer header set to the root of the API host.
        assertEquals("http://sdkapi.example/", shadowOf(web).getLastAdditionalHttpHeaders().get("referer"));
        // Everything after order_id= is taken as the order id; that order exists on the stub
        // server and is still unpaid.
        String orderId = shadowOf(web).getLastLoadedUrl().replaceAll(".*order_id=", "");
        assertEquals("unpaid", MasterRoutes.order(orderId).getString("status"));
        // The pay.php request sends the game id as gid, the zone as _server and the package name
        // as mch_app_id.
        StubServer.Request sent = StubServer.requests("/pay.php").get(StubServer.requests("/pay.php").size() - 1);
        assertEquals("284", sent.get("gid"));
        assertEquals("s1", sent.get("_server"));
        assertEquals(app.getPackageName(), sent.get("mch_app_id"));

        // Navigating to last_server.php under the h5 path closes the pay page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://sdkapi.example/h5/last_server.php?id=1");
        assertTrue(page.isFinishing());
    }

    @Test
    public void payPageOpensOnlyTheSdkPagesItselfAndItsBackKeyGoesBackAPage() {
        MasterWebviewActivity page = payPage();
        WebView web = webView(page);
        // A link outside the SDK host is not loaded in the WebView; it goes to another activity as
        // an intent whose data is that url.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page");
        assertEquals("http://other.example/page", shadowOf(page).getNextStartedActivity().getDataString());
        // A page under the SDK's h5 path loads in place.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://sdkapi.example/h5/a");
        assertEquals("http://sdkapi.example/h5/a", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).setCanGoBack(true); // the pay page before it
        // A non-back key causes no navigation; the back key goes back once and, with history
        // present, keeps the page open.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    @Test
    public void payPageHandsWalletSchemesToTheirAppsAndOtherWayClosesIt() {
        MasterWebviewActivity page = payPage();
        WebView web = webView(page);
        // A wallet-scheme url is started as an ACTION_VIEW intent with that scheme, and the pay
        // page then finishes.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx123&package=1");
        Intent wallet = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wallet.getAction());
        assertEquals("weixin", wallet.getData().getScheme());
        assertTrue(page.isFinishing());

        // A fresh page, because the first one is finishing.
        page = payPage();
        ((JSImpl) shadowOf(webView(page)).getJavascriptInterface("JSImpl")).otherWay();
        // otherWay sends a CS_MASTER_BROADCAST broadcast and finishes the page.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(Constant.CS_MASTER_BROADCAST, sent.get(sent.size() - 1).getAction());
        assertTrue(page.isFinishing());
    }

    @Test
    public void floatOpensTheUsersMenuPageWhichCanCloseOrHideIt() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // login_verify carries the same session id as the user, so the menu's url and cookie can
        // both be checked for s77.
        AppPreference.getInstance(game).putString("login_verify", "session_id=s77;");
        MasterGotUserInfo user = new MasterGotUserInfo();
        user.setUserName("demo_user");
        user.setSession_id("s77");
        // PopupDialog.list is static, so it is emptied to keep out dialogs left by other tests.
        PopupDialog.list.clear();
        PopupDialog noUser = new PopupDialog(game, null);
        noUser.initView();
        // With a null user, initView loads nothing into the menu's WebView.
        assertNull(shadowOf((WebView) noUser.findViewById(ResourceUtil.getId(game, "wv_left_layout"))).getLastLoadedUrl());
        FloatViewManager.getInstance().setUserInfo(user);
        FloatViewManager.getInstance().showFloatView(game);
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The float icon is the last child added to the game's decor view.
        View icon = decor.getChildAt(decor.getChildCount() - 1);
        icon.performClick();

        PopupDialog menu = (PopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // The icon is hidden while the menu is showing.
        assertEquals(View.GONE, icon.getVisibility());
        WebView web = menu.findViewById(ResourceUtil.getId(game, "wv_left_layout"));
        String url = shadowOf(web).getLastLoadedUrl();
        // The menu url is nav.php on the SDK host, with gid=284, the user name and the session id
        // as query parameters; the session id is also set as a cookie for that url.
        assertTrue(url, url.startsWith("http://sdkapi.example/h5/nav.php?") && url.contains("gid=284")
                && url.contains("username=demo_user") && url.contains("session_id=s77"));
        assertTrue(CookieManager.getInstance().getCookie(url).contains("session_id=s77"));
        // The menu's WebView never allows mixed http and https content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // An outside link leaves the menu's page unchanged and goes to another activity, while an
        // SDK h5 page loads in place.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("http://other.example/page", shadowOf(game).getNextStartedActivity().getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://sdkapi.example/h5/gift.php");
        assertEquals("http://sdkapi.example/h5/gift.php", shadowOf(web).getLastLoadedUrl());
        ((FloatJSImpl) shadowOf(web).getJavascriptInterface("floatJS")).closeUI();
        // closeUI takes effect through the main looper: the menu is dismissed and the icon is
        // shown again.
        idle();
        assertTrue(!menu.isShowing() && icon.getVisibility() == View.VISIBLE);

        icon.performClick();
        menu = (PopupDialog) ShadowDialog.getLatestDialog();
        web = menu.findViewById(ResourceUtil.getId(game, "wv_left_layout"));
        ((FloatJSImpl) shadowOf(web).getJavascriptInterface("floatJS")).hideFloat();
        // hideFloat dismisses the menu and keeps the icon hidden.
        idle();
        assertTrue(!menu.isShowing() && icon.getVisibility() == View.GONE);
    }

    @Test
    public void gameDownloadFromTheFloatMenuPageEndsInTheInstaller() throws Exception {
        // FileProvider caches the roots it resolved in a static map; since setUp gives each test
        // its own external storage, the cache is cleared.
        TestUi.forgetFileProviderRoots();
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        MasterGotUserInfo user = new MasterGotUserInfo();
        user.setUserName("demo_user");
        PopupDialog menu = new PopupDialog(game, user);
        menu.initView();
        menu.show();
        WebView web = menu.findViewById(ResourceUtil.getId(game, "wv_left_layout"));
        ((DownloadGame) shadowOf(web).getJavascriptInterface("DownloadGame")).getGameUrl("http://sdkapi.example/download/fkxfj.apk");

        // getGameUrl starts UpdateService for the apk url instead of downloading inside the page.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records a started service, so the test creates it and delivers the
        // start command itself.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        final Intent[] install = new Intent[1];
        // Drains started activities, skipping those that are not ACTION_VIEW, and keeps running
        // the looper until an installer intent appears.
        await(() -> {
            for (Intent next; install[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
            }
            return install[0] != null;
        });
        // The installer intent opens the apk through a content uri with the package-archive mime
        // type.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content", install[0].getData().getScheme());
        // The file is saved in the public Downloads directory under the url's last path segment
        // and matches byte for byte what the stub serves.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "fkxfj.apk");
        assertArrayEquals(MasterRoutes.packageBytes("/download/fkxfj.apk"), Files.readAllBytes(apk.toPath()));

        ((DownloadGame) shadowOf(web).getJavascriptInterface("DownloadGame")).getGameUrl("http://sdkapi.example/download/get.php?id=3");
        // For a url without an apk file name, the name extra of the started service ends in
        // 4366.apk.
        assertTrue(shadowOf(app).getNextStartedService().getStringExtra("name").endsWith("4366.apk"));
    }

    @Test
    public void aPictureThatCannotBeFetchedIsAFailedDownload() {
        List<Integer> failed = new CopyOnWriteArrayList<>();
        ImageDowload.loadBitmap(app, "http://sdkapi.example/h5/missing.png", new MasterCallBack<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
            }

            @Override
            public void onFailed(MasterErrorInfo error) {
                failed.add(error.getErrorCode());
            }
        });
        // await runs the main looper until the failure arrives; a picture that cannot be fetched
        // fails with -1003001.
        await(() -> !failed.isEmpty());
        assertEquals(-1003001, (int) failed.get(0));
    }
}
