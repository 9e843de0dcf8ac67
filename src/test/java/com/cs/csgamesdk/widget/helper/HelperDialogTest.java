/*
 * Tests the help menu opened from the login dialog's forgot-password link. It covers finding an
 * account from device history or a bound phone, resetting a password, customer service by online
 * chat or by call, and binding a phone after login. Each test starts from the SDK's login call and
 * moves from dialog to dialog with shown() and click(). Several tests repeat a flow after
 * phoneAccountOnServer and expect a different dialog the second time.
 */
package com.cs.csgamesdk.widget.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CustomerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.widget.CsDialogTestBase;
import com.cs.csgamesdk.widget.aaa.LoginDialog;
import com.cs.csgamesdk.widget.common.TipsDialog;
import com.cs.csgamesdk.widget.floatview.ChangePwdDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.CsRoutes;

public class HelperDialogTest extends CsDialogTestBase {

    private LoginDialog loginDialogWith(String account) {
        CsRoutes.protocolOpen = "0";
        CSGameSDK.defaultSDK().login(activity, loginCallback);
        LoginDialog login = shown(LoginDialog.class);
        // The account typed here is what ForgetPwdDialog later shows in its own account field.
        type(login, "et_account", account);
        return login;
    }

    private Dialog helperMenu(String account) {
        click(loginDialogWith(account), "tv_login_fgtpwd");
        return shown(AutoHelperDialog.class);
    }

    private String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    @Test
    public void forgotAccountListsThisDevicesAccountsAndLogsOneIn() {
        CsRoutes.addAccount("player01", "secret1");
        Dialog menu = helperMenu("");
        // The login history is saved under both keys after the menu opens but before the
        // forgot-account dialog is created, which then lists it.
        CommonUtil.saveLoginAccount(activity, "player01", "secret1", "loginhistory4366");
        CommonUtil.saveLoginAccount(activity, "player01", "secret1", "login4366");
        click(menu, "layout_fgt_account");
        ForgetActDialog recent = shown(ForgetActDialog.class);
        assertEquals("以下是本设备最近登录的账号", text(recent, "tv_tips"));
        ListView list = view(recent, "lv_account");
        View row = list.getAdapter().getView(0, null, list);
        // Row views are found through the app's generated R ids instead of by name.
        assertEquals("player01", ((TextView) row.findViewById(com.game.fkxfj.R.id.tv_item_account)).getText().toString());
        // Logging in from a row brings back the login dialog with that account filled in.
        row.findViewById(com.game.fkxfj.R.id.btn_item_login).performClick();

        LoginDialog login = shown(LoginDialog.class);
        assertEquals("player01", text(login, "et_account"));
        click(login, "btn_login");
        // Login completes asynchronously, so the test waits for the callback.
        waitFor("login result", () -> !logins.isEmpty());
        assertEquals("[ok:player01]", logins.toString());
    }

    @Test
    public void forgotAccountByBoundPhone() throws Exception {
        click(helperMenu(""), "layout_fgt_account");
        click(shown(ForgetActDialog.class), "btn_binded");
        ForgetActByMobileDialog byMobile = shown(ForgetActByMobileDialog.class);
        type(byMobile, "et_mobile", "13900139000");
        click(byMobile, "btn_get_code");
        // The server records each code it sends, keyed by phone, so the test can type the real
        // code.
        waitFor("code", () -> CsRoutes.smsCodes.containsKey("13900139000"));
        type(byMobile, "et_common_code", CsRoutes.smsCodes.get("13900139000"));
        click(byMobile, "btn_next");
        TipsDialog none = shown(TipsDialog.class);
        assertEquals("该手机号未绑定账号，请联系客服", text(none, "tv_tips"));
        // With no account on this phone, the tips dialog replaces the by-mobile dialog.
        assertFalse(byMobile.isShowing());
        // Going back from the tips is expected to show the by-mobile dialog again.
        click(none, "iv_head_back");

        phoneAccountOnServer("13900139000");
        byMobile = shown(ForgetActByMobileDialog.class);
        type(byMobile, "et_mobile", "13900139000");
        // The code sent earlier is reused; no new code is requested.
        type(byMobile, "et_common_code", CsRoutes.smsCodes.get("13900139000"));
        click(byMobile, "btn_next");
        ForgetActDialog bound = shown(ForgetActDialog.class);
        assertEquals("该手机号绑定的账号", text(bound, "tv_head_title_black"));
        ListView list = view(bound, "lv_account");
        View row = list.getAdapter().getView(0, null, list);
        // The listed account is the phone number itself.
        assertEquals("13900139000", ((TextView) row.findViewById(com.game.fkxfj.R.id.tv_item_account)).getText().toString());
    }

    @Test
    public void forgotPasswordGoesToSmsResetOrToCustomerService() throws Exception {
        CsRoutes.addAccount("player01", "secret1");
        click(helperMenu("player01"), "layout_fgt_pwd");
        ForgetPwdDialog find = shown(ForgetPwdDialog.class);
        assertEquals("player01", text(find, "et_account"));
        click(find, "btn_next");
        // player01 has no bound phone, so next leads to the no-bind tips with a customer service
        // contact instead of a reset.
        ForgetPwdNoBindTipsDialog noPhone = shown(ForgetPwdNoBindTipsDialog.class);
        assertEquals("客服QQ：800000000", text(noPhone, "tv_qq"));
        click(noPhone, "iv_head_back");

        phoneAccountOnServer("13900139000");
        find = shown(ForgetPwdDialog.class);
        type(find, "et_account", "13900139000");
        // With the phone as the account, next goes straight to the SMS password reset.
        click(find, "btn_next");
        ChangePwdDialog reset = shown(ChangePwdDialog.class);
        assertTrue(reset.isShowing());
    }

    @Test
    public void customerServiceByQQOpensOnlineChatAndByPhoneDials() {
        click(helperMenu(""), "layout_kf_qq");
        CustomerDialog qq = shown(CustomerDialog.class);
        assertEquals("800000000", text(qq, "tv_kefu_value"));
        assertEquals("服务时间：9:00-22:00", text(qq, "tv_service_time"));
        click(qq, "btn_confirm");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), started.getComponent().getClassName());
        // The captured intent is started as a real activity, so its online-service dialog can be
        // checked.
        CustomerActivity chat = Robolectric.buildActivity(CustomerActivity.class, started).setup().get();
        CustomerOnlineDialog page = shown(CustomerOnlineDialog.class);
        // The WebView's URL is set asynchronously, so the test waits for it.
        waitFor("chat page", () -> shadowOf((android.webkit.WebView) view(page, "webview_customer_online")).getLastLoadedUrl() != null);
        assertEquals("https://tb.53kf.com/code/client/YOUR_53KF_CLIENT_ID/1?game_id=284",
                shadowOf((android.webkit.WebView) view(page, "webview_customer_online")).getLastLoadedUrl());
        page.onBackPressed();
        // Back on the chat page finishes the activity.
        waitFor("chat closed", chat::isFinishing);

        // Granted before dialing, so the intent checked below is an ACTION_CALL.
        shadowOf(activity).grantPermissions(android.Manifest.permission.CALL_PHONE);
        click(helperMenu(""), "layout_kf_phone");
        CustomerDialog phone = shown(CustomerDialog.class);
        assertEquals("400-000-0000", text(phone, "tv_kefu_value"));
        click(phone, "btn_confirm");
        // Lets the dial step run before the started intent is read.
        settle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test
    public void bindPhoneBySmsCodeAfterLogin() {
        // With realNameOpen "2", the real-name form shows a cancel button, which is used here to
        // go on to binding.
        CsRoutes.realNameOpen = "2";
        CsRoutes.addAccount("player01", "secret1");
        loginAs("player01", "secret1");
        click(shown(com.cs.csgamesdk.widget.aaa.FcmRealnameDialog.class), "btn_cancel");
        com.cs.csgamesdk.widget.floatview.AccountBindDialog bind = shown(com.cs.csgamesdk.widget.floatview.AccountBindDialog.class);
        type(bind, "et_mobile", "13900139000");
        click(bind, "btn_next");
        SendCodeDialog code = shown(SendCodeDialog.class);
        // The number is shown with its middle four digits masked.
        assertEquals("139****9000", text(code, "tv_phoneNo"));
        assertEquals("绑定", text(code, "btn_confirm"));
        click(code, "btn_send_code");
        waitFor("code", () -> CsRoutes.smsCodes.containsKey("13900139000"));
        type(code, "et_auth_code", CsRoutes.smsCodes.get("13900139000"));
        click(code, "btn_confirm");
        waitFor("bound", () -> RealNameSwitch.getInstance().isBindPhone());
        assertEquals("绑定成功", toast());
        assertEquals("13900139000", RealNameSwitch.getInstance().getPhoneNumber());
        // The code dialog closes only after the binding succeeds, so its closing is awaited.
        waitFor("closed", () -> !code.isShowing());
        // The first bindMobile request carries the full, unmasked number.
        assertEquals("13900139000", stubs.StubServer.requests("/user/bindMobile").get(0).get("mobile"));
    }
}
