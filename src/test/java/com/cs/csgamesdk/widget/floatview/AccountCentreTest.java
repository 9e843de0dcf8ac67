/*
 * Exercises the account centre, reached from the float menu in a logged-in FloatSession. It covers
 * binding and rebinding a phone by SMS code, changing the password, real-name verification with
 * its masked display, and the pay record list. Each flow clicks views, found by resource name, on
 * the dialog currently on top. It then awaits the next dialog type or the change in
 * RealNameSwitch, and reads the server's recorded requests to confirm what was sent. Two tests
 * call the static age calculation directly.
 */
package com.cs.csgamesdk.widget.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.PayRecord;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.report.ReportBean;
import com.cs.csgamesdk.sdk.CSGameSDK;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import stubs.CsRoutes;
import stubs.StubServer;

public class AccountCentreTest extends FloatSession {

    /**
     * Reads from the top dialog, so the dialog being checked must still be on top.
     */
    private String text(String name) {
        return ((TextView) view(top(), name)).getText().toString();
    }

    @Test
    public void bindPhoneThenTheBindGiftIsShown() throws Exception {
        submitRole(PlayerInfo.TYPE.ENTER_SERVER, "1", "1001", "飞行员", "12");
        String phone = newPhone();
        bindPhoneFromAccountCentre("btn_float_account_bind", phone);
        await(() -> top() instanceof GiftDetailDialog);
        assertEquals("绑定手机礼包", text("tv_gift_name"));
        assertEquals(RealNameSwitch.getInstance().getBindGift().getGiftCode(), text("tv_gift_code"));
        // Takes the last recorded bindMobile request, the one this binding made.
        assertEquals(phone, StubServer.requests("/user/bindMobile").get(StubServer.requests("/user/bindMobile").size() - 1).get("mobile"));
    }

    @Test
    public void rebindChecksTheOldPhoneThenBindsTheNewOne() throws Exception {
        // Two fresh numbers from newPhone: the old one is bound first, and the new one replaces
        // it.
        String old = newPhone(), now = newPhone();
        bindPhoneFromAccountCentre("btn_float_account_bind", old);
        await(() -> RealNameSwitch.getInstance().isBindPhone());
        openAccountCentre();
        // Once a phone is bound, the same button reads as a change-phone action.
        assertEquals("更换手机", text("btn_float_account_bind"));
        click(top(), "btn_float_account_bind");
        // A rebind first proves ownership of the old phone with its SMS code. Only after that does
        // the bind dialog for the new number appear.
        enterSmsCode(old, "et_auth_code", "btn_confirm");
        await(() -> top() instanceof AccountBindDialog);
        type(top(), "et_mobile", now);
        click(top(), "btn_next");
        // Checked without awaiting: clicking next with the new number opens the rebind dialog at
        // once.
        assertTrue(top() instanceof AccountRebindDialog);
        enterSmsCode(now, "et_auth_code", "btn_confirm");
        await(() -> now.equals(RealNameSwitch.getInstance().getPhoneNumber()));
        assertEquals("绑定成功", toast());
    }

    @Test
    public void changePasswordBySmsCodeThenLogsOut() throws Exception {
        String phone = newPhone();
        bindPhoneFromAccountCentre("btn_float_account_bind", phone);
        await(() -> RealNameSwitch.getInstance().isBindPhone());
        openAccountCentre();
        // The password change is confirmed with an SMS code sent to the phone bound just before.
        click(top(), "btn_float_account_change");
        assertTrue(top() instanceof ChangePwdDialog);
        type(top(), "et_common_pwd", "newpass99");
        enterSmsCode(phone, "et_common_code", "btn_confirm");
        await(() -> !CSGameSDK.isLogined);
        // The new password travels as password_new in the latest findPassword request. Success
        // also logs the player out, which is awaited above.
        assertEquals("newpass99", StubServer.requests("/user/findPassword").get(StubServer.requests("/user/findPassword").size() - 1).get("password_new"));
        assertEquals("密码修改成功，请重新登录游戏！", toast());
    }

    @Test
    public void realNameThenItsMaskedResult() throws Exception {
        openAccountCentre();
        assertEquals("前往认证", text("btn_float_account_realname"));
        click(top(), "btn_float_account_realname");
        type(top(), "et_account", "张三丰");
        type(top(), "et_idcard", "11010119900307651X");
        click(top(), "btn_confirm");
        await(() -> RealNameSwitch.getInstance().isRealName());
        openAccountCentre();
        assertEquals("认证信息", text("btn_float_account_realname"));
        click(top(), "btn_float_account_realname");
        assertTrue(top() instanceof AccountRealResultDialog);
        // The name keeps its first and last characters. The ID keeps its first two characters and
        // its last one, with 15 asterisks between them, for 18 in all.
        assertEquals("张*丰", text("tv_name"));
        assertEquals("11***************X", text("tv_idcard"));
    }

    @Test
    public void fifteenDigitIdGivesTheAgeOfItsBirthDate() {
        // The digits after the 6-digit prefix give a birth date of 1990-03-07. The wide bounds
        // keep the check true for years to come.
        int age = AccountRealnameDialog.getAgeByCertId("110101900307651");
        assertTrue(age > 30 && age < 40);
    }

    @Test
    public void payRecordsAfterBindingAPhone() throws Exception {
        // Fetching the cashier page directly, for this session's uid and user, creates an order on
        // the server just as the WebView would.
        String page = "https://assets.sdk-host.example/pay/pay_scan.html?amount=6&goods_name=" + URLEncoder.encode("金币", "UTF-8")
                + "&user_id=" + ReportBean.getInstance().getUid() + "&username=" + user;
        try (InputStream in = new URL(page).openStream()) {
            in.readAllBytes();
        }
        // The order just created is marked paid before the records are opened.
        CsRoutes.markPaid(CsRoutes.lastOrderId());
        // The records button also goes through phone binding first. The record list appears only
        // once binding completes.
        bindPhoneFromAccountCentre("btn_float_account_check", newPhone());
        await(() -> top() instanceof AccountPayRecordDialog);
        ListView records = view(top(), "lv_records");
        // Two rows are expected, with the order made above as the first.
        assertEquals(2, records.getAdapter().getCount());
        PayRecord record = (PayRecord) records.getAdapter().getItem(0);
        assertEquals(CsRoutes.lastOrderId(), record.getNumber());
        assertFalse(text("tv_record_pages").isEmpty());
    }

    @Test
    public void eighteenOnlyFromTheBirthdayOn() {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd");
        java.util.Calendar birth = java.util.Calendar.getInstance();
        birth.add(java.util.Calendar.YEAR, -18);
        // A birthday exactly 18 years ago today counts as 18. The trailing "1234" pads the number
        // to 18 characters; no valid check character is needed to compute an age.
        assertEquals(18, AccountRealnameDialog.getAgeByCertId("110101" + day.format(birth.getTime()) + "1234"));
        // Moving the birthday 3 days later means it has not yet been reached, so the age is still
        // 17.
        birth.add(java.util.Calendar.DAY_OF_YEAR, 3);
        assertEquals(17, AccountRealnameDialog.getAgeByCertId("110101" + day.format(birth.getTime()) + "1234"));
    }
}
