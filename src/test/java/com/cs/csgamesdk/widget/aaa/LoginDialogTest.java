package com.cs.csgamesdk.widget.aaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.cs.csgamesdk.widget.CsDialogTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.Map;

import stubs.CsRoutes;
import stubs.StubServer;

public class LoginDialogTest extends CsDialogTestBase {

    /**
     * Decodes the newest /user/login request into its fields. It throws IndexOutOfBoundsException
     * when none was sent, since the index becomes -1.
     */
    private Map<String, String> lastLoginSent() throws Exception {
        List<StubServer.Request> sent = StubServer.requests("/user/login");
        return CsRoutes.plain(sent.get(sent.size() - 1));
    }

    @Test
    public void privacyConsentThenAccountLogin() throws Exception {
        CsRoutes.addAccount("player01", "secret1");
        // protocolOpen is left unset here, so the privacy dialog comes before the login dialog.
        CSGameSDK.defaultSDK().login(activity, loginCallback);
        PravicyDialog privacy = shown(PravicyDialog.class);
        WebView page = view(privacy, "webview_pravicy");
        // The user agreement loads first, and tapping layout_pravicy switches the same WebView to
        // the privacy page.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/eula/user.html"));
        click(privacy, "layout_pravicy");
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/eula/privacy.html"));
        click(privacy, "btn_agree");
        assertTrue(SPConfigUtil.checkPravicy(activity));

        LoginDialog login = shown(LoginDialog.class);
        type(login, "et_account", "player01");
        type(login, "et_password", "secret1");
        click(login, "btn_login");
        waitFor("login result", () -> !logins.isEmpty());
        assertEquals("[ok:player01]", logins.toString());
        assertEquals("secret1", lastLoginSent().get("password"));
        assertEquals("284", lastLoginSent().get("game_id"));
        // The account is saved after the callback, so the test waits for it under the account type
        // login4366.
        waitFor("account saved", () -> CommonUtil.getAccountByName("player01", "login4366") != null);
        assertEquals("secret1", CommonUtil.getAccountByName("player01", "login4366").getPassword());
    }

    @Test
    public void refusedPrivacyStopsAndShowsOnlyBeforeTheFirstLogin() {
        CSGameSDK.defaultSDK().login(activity, loginCallback);
        click(shown(PravicyDialog.class), "btn_refuse");
        settle();
        assertFalse(SPConfigUtil.checkPravicy(activity));
        assertFalse(ShowingDialogs.getInstance().containsDialog("LoginDialog"));

        // Once the first login is marked done, login skips the privacy dialog even though consent
        // was refused.
        SPConfigUtil.setFirstLogin(activity, false);
        CSGameSDK.defaultSDK().login(activity, loginCallback);
        shown(LoginDialog.class);
        assertFalse(ShowingDialogs.getInstance().containsDialog("PravicyDialog"));
    }

    @Test
    public void savedAccountDropdownFillsAndDeletes() {
        // Two saved accounts; the last one saved, player02, is expected prefilled.
        CommonUtil.saveLoginAccount(activity, "player01", "secret1", "login4366");
        CommonUtil.saveLoginAccount(activity, "player02", "secret2", "login4366");
        CsRoutes.protocolOpen = "0";
        CSGameSDK.defaultSDK().login(activity, loginCallback);
        LoginDialog login = shown(LoginDialog.class);
        assertEquals("player02", ((TextView) view(login, "et_account")).getText().toString());

        click(login, "iv_account_spinner");
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // The row ids come from the app's generated R class rather than ResourceUtil.
        ListView rows = popup.getContentView().findViewById(com.game.fkxfj.R.id.lv_account);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1 is player01, so the list shows the newest account first. Picking it fills both the
        // account and the password.
        rows.performItemClick(null, 1, 0);
        assertEquals("player01", ((TextView) view(login, "et_account")).getText().toString());
        assertEquals("secret1", ((TextView) view(login, "et_password")).getText().toString());

        click(login, "iv_account_spinner");
        rows = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.game.fkxfj.R.id.lv_account);
        // Builds row 0, player02, to reach its delete button.
        View first = rows.getAdapter().getView(0, null, rows);
        first.findViewById(com.game.fkxfj.R.id.tv_spinner_delete).performClick();
        assertNull(CommonUtil.getAccountByName("player02", "login4366"));
        // Deleting another account leaves the selected player01 in the field.
        assertEquals("player01", ((TextView) view(login, "et_account")).getText().toString());
    }

    @Test
    public void autoLoginLogsTheLastAccountInWithoutADialog() throws Exception {
        // The server account, a saved account, the auto-login flag and a finished first login
        // together make login go straight to the server.
        CsRoutes.addAccount("player01", "secret1");
        CommonUtil.saveLoginAccount(activity, "player01", "secret1", "login4366");
        SPConfigUtil.setAutoLogin(activity, true);
        SPConfigUtil.setFirstLogin(activity, false);
        CSGameSDK.defaultSDK().login(activity, loginCallback);
        waitFor("login result", () -> !logins.isEmpty());
        assertEquals("[ok:player01]", logins.toString());
        assertFalse(ShowingDialogs.getInstance().containsDialog("LoginDialog"));
        assertEquals("284", lastLoginSent().get("game_id"));
    }

    @Test
    public void loadingOverlayWelcomesAndSwitchAccountReopensLogin() {
        CsRoutes.addAccount("player01", "secret1");
        CsRoutes.protocolOpen = "0";
        CSGameSDK.defaultSDK().login(activity, loginCallback);
        LoginDialog login = shown(LoginDialog.class);
        type(login, "et_account", "player01");
        type(login, "et_password", "secret1");
        click(login, "btn_login");
        // The newest window added to the window manager is taken as the loading overlay, read
        // before the login finishes.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        View overlay = windows.get(windows.size() - 1);
        TextView welcome = overlay.findViewById(com.game.fkxfj.R.id.tv_loading_username);
        assertEquals("亲爱的玩家：player01，欢迎回来", welcome.getText().toString());

        waitFor("logged in", () -> CSGameSDK.isLogined);
        // Switching account from the overlay after login must log out and reopen the login dialog
        // with the account filled in.
        overlay.findViewById(com.game.fkxfj.R.id.tv_loading_switch).performClick();
        LoginDialog again = shown(LoginDialog.class);
        assertEquals("player01", ((TextView) view(again, "et_account")).getText().toString());
        // Two settles give late answers about three seconds. The game callback must stay empty,
        // and only one login dialog may be showing.
        settle();
        settle();
        assertTrue(logins.isEmpty());
        assertFalse(CSGameSDK.isLogined);
        assertEquals(1, showingLoginDialogs());
    }

    /**
     * getShownDialogs also keeps dismissed dialogs, so only LoginDialogs still showing are
     * counted.
     */
    private int showingLoginDialogs() {
        int n = 0;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoginDialog && d.isShowing()) n++;
        }
        return n;
    }

    @Test
    public void oneClickRegisterThenLogsInWithTheNewAccount() throws Exception {
        CsRoutes.protocolOpen = "0";
        CSGameSDK.defaultSDK().login(activity, loginCallback);
        // layout_register opens the registration dialog from the login dialog.
        click(shown(LoginDialog.class), "layout_register");
        RegisterDialog register = shown(RegisterDialog.class);
        type(register, "et_account", "newbie01");
        type(register, "et_password", "pass123");
        ((android.widget.CheckBox) view(register, "cb")).setChecked(true);
        // A successful registration logs in with the new account. The password goes out in
        // /user/login, and the account is saved under register4366.
        click(register, "btn_register");
        waitFor("login result", () -> !logins.isEmpty());
        assertEquals("[ok:newbie01]", logins.toString());
        assertEquals("pass123", lastLoginSent().get("password"));
        Account saved = CommonUtil.getAccountByName("newbie01", "register4366");
        assertEquals("pass123", saved.getPassword());
    }

    @Test
    public void smsCodeLogin() throws Exception {
        CsRoutes.protocolOpen = "0";
        CSGameSDK.defaultSDK().login(activity, loginCallback);
        click(shown(LoginDialog.class), "layout_mobile_login");
        MobileLoginDialog mobile = shown(MobileLoginDialog.class);
        type(mobile, "et_mobile", "13800138000");
        click(mobile, "btn_get_code");
        waitFor("code sent", () -> CsRoutes.smsCodes.containsKey("13800138000"));
        type(mobile, "et_common_code", CsRoutes.smsCodes.get("13800138000"));
        ((android.widget.CheckBox) view(mobile, "cb")).setChecked(true);
        click(mobile, "btn_login");
        waitFor("login result", () -> !logins.isEmpty());
        assertEquals("[ok:13800138000]", logins.toString());
        assertEquals("13800138000", lastLoginSent().get("mobile"));
        // A successful SMS login turns the auto-login setting on.
        assertTrue(SPConfigUtil.isAutoLogin(activity));
    }

    @Test
    public void emptyOrMalformedInputIsRefusedBeforeAnyRequest() {
        CsRoutes.protocolOpen = "0";
        CSGameSDK.defaultSDK().login(activity, loginCallback);
        LoginDialog login = shown(LoginDialog.class);
        // Request count before any click; it must not change while input is refused.
        int sent = StubServer.requests("/user/login").size();
        // An empty account is refused first, then an empty password once the account is filled.
        click(login, "btn_login");
        assertEquals("用户名格式不正确", toast());
        type(login, "et_account", "player01");
        click(login, "btn_login");
        assertEquals("密码格式不正确", toast());
        assertEquals(sent, StubServer.requests("/user/login").size());
        assertTrue(login.isShowing());

        click(login, "layout_mobile_login");
        MobileLoginDialog mobile = shown(MobileLoginDialog.class);
        // Seven digits, too short for a mobile number, so no code may be issued.
        type(mobile, "et_mobile", "1380013");
        click(mobile, "btn_get_code");
        settle();
        assertEquals("手机号码格式不正确", toast());
        assertTrue(CsRoutes.smsCodes.isEmpty());
    }

    @Test
    public void wechatLoginEntryAsksWeChatToAuthorise() {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers the package com.tencent.mm with the shadow package manager before the login
        // manager is initialised.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        com.cs.csgamesdk.util.wx.WxLoginManager.getInstance().init();
        WxLoginDialog.showDialog(activity);
        WxLoginDialog wx = shown(WxLoginDialog.class);
        // The click closes the dialog and starts an activity in that package, asking for the
        // snsapi_userinfo scope.
        click(wx, "ivWxLogin");
        assertFalse(wx.isShowing());
        android.content.Intent ask = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", ask.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", ask.getStringExtra("_wxapi_sendauth_req_scope"));
    }
}
