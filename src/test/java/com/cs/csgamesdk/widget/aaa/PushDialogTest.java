/*
 * Tests the dialogs pushed after login: the real-name form and a maintenance notice. The form's
 * ID-card checks and age calculation are exercised through the UI and also directly by reflection.
 * The notice's closable flag decides whether its button lets the player go on or logs them out.
 * idCard builds a checksummed 18-digit number for any age counted from today, so the age
 * assertions hold on any date. The requests recorded by the server show whether the form sent
 * anything.
 */
package com.cs.csgamesdk.widget.aaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.CsDialogTestBase;
import com.cs.csgamesdk.widget.common.TipsDialog;

import org.junit.Test;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubs.CsRoutes;
import stubs.StubServer;

public class PushDialogTest extends CsDialogTestBase {

    /** A valid 18-digit ID card number of someone who turned this age 30 days ago. */
    static String idCard(int age) {
        // The age is taken off in years and then 30 more days, so the birthday has surely passed
        // this year and the expected age is exactly age, not age - 1.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -age);
        birth.add(Calendar.DAY_OF_YEAR, -30);
        // 6 fixed digits, an 8-digit birth date and 3 fixed digits make the 17 digits that the
        // check character covers.
        String body = "110101" + new SimpleDateFormat("yyyyMMdd").format(birth.getTime()) + "123";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // Weighted sum of the 17 digit values. The weight array has exactly 17 entries, matching
        // the loop bound.
        for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * w[i];
        // sum % 11 picks the check character from this string. For example, a remainder of 0 gives
        // '1' and a remainder of 2 gives 'X'.
        return body + "10X98765432".charAt(sum % 11);
    }

    private String text(android.app.Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    @Test
    public void realNameVerificationOfAMinorShowsTheAgeNotice() {
        CsRoutes.addAccount("player01", "secret1");
        loginAs("player01", "secret1");
        FcmRealnameDialog fcm = shown(FcmRealnameDialog.class);
        // With the defaults used here, the cancel button is hidden, so the form cannot be skipped.
        assertEquals(View.GONE, view(fcm, "btn_cancel").getVisibility());
        type(fcm, "et_account", "张三");
        type(fcm, "et_idcard", idCard(15));
        click(fcm, "btn_confirm");
        // the age notice (the anti-addiction time limit may show its own tips too, by the clock)
        String notice = ResourceUtil.getString(activity, "tips_child16");
        // Scans every shown dialog instead of only the latest, because a time-limit tips dialog
        // may appear as well, depending on the clock.
        waitFor("age notice", () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof TipsDialog && d.isShowing() && notice.equals(text(d, "tv_tips"))));
        assertFalse(fcm.isShowing());
        assertEquals(15, RealNameSwitch.getInstance().getAge());
        assertTrue(RealNameSwitch.getInstance().isRealName());
        // The only realNameAuth request must carry exactly the number that was typed.
        assertEquals(idCard(15), StubServer.requests("/user/realNameAuth").get(0).get("id_card"));
    }

    @Test
    public void missingNameOrAnIdCardOfTheWrongLengthIsRefusedBeforeAnyRequest() {
        CsRoutes.addAccount("player01", "secret1");
        loginAs("player01", "secret1");
        FcmRealnameDialog fcm = shown(FcmRealnameDialog.class);
        // The name is left empty. The name check runs first, so the toast is about the name even
        // though the ID is valid.
        type(fcm, "et_idcard", idCard(20));
        click(fcm, "btn_confirm");
        assertEquals("请输入姓名", toast());
        type(fcm, "et_account", "张三");
        // Dropping the first character leaves 17, a length that is neither 15 nor 18, so the
        // format toast appears.
        type(fcm, "et_idcard", idCard(20).substring(1));
        click(fcm, "btn_confirm");
        assertEquals("身份证号格式不正确", toast());
        // Lets pending background work run, so the empty request list cannot pass just because a
        // request had not yet gone out.
        settle();
        assertTrue(StubServer.requests("/user/realNameAuth").isEmpty());
        assertTrue(fcm.isShowing());
    }

    @Test
    public void idCardRulesAndAgeOfBothLengths() throws Exception {
        // Both methods are private, so they are reached by reflection.
        Method isIDCard = FcmRealnameDialog.class.getDeclaredMethod("isIDCard", String.class);
        Method age = FcmRealnameDialog.class.getDeclaredMethod("getAgeByCertId", String.class);
        isIDCard.setAccessible(true);
        age.setAccessible(true);
        FcmRealnameDialog fcm = new FcmRealnameDialog(activity);
        // Accepted: 18 characters ending in X, and 15 digits. Rejected: 16 digits, and a month of
        // 13 in an otherwise well-formed number.
        assertTrue((Boolean) isIDCard.invoke(fcm, "11010119900307123X"));
        assertTrue((Boolean) isIDCard.invoke(fcm, "110101900307123"));
        assertFalse((Boolean) isIDCard.invoke(fcm, "1101011990030712"));
        assertFalse((Boolean) isIDCard.invoke(fcm, "11010119901307123X"));
        // The target is null because getAgeByCertId is static.
        assertEquals(17, age.invoke(null, idCard(17)));
        int bornIn1990 = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        // A 15-digit number holds a two-digit year, and "90" is expected to be read as 1990.
        int fifteenDigits = (Integer) age.invoke(null, "110101900101123");
        // One year less is also accepted, because the exact result depends on how the method
        // treats the birthday itself.
        assertTrue(fifteenDigits == bornIn1990 || fifteenDigits == bornIn1990 - 1);
    }

    @Test
    public void maintenanceNoticeClosableGoesOnOtherwiseLogsOut() {
        CsRoutes.addAccount("player01", "secret1");
        String now = "yyyy-MM-dd HH:mm:ss";
        long t = System.currentTimeMillis();
        // The notice runs from an hour ago to an hour from now, so it is active at login. The
        // final true makes it closable.
        CsRoutes.notice("维护公告", "今晚22点停服维护", new SimpleDateFormat(now).format(t - 3600000), new SimpleDateFormat(now).format(t + 3600000), true);
        loginAs("player01", "secret1");
        NoticePushDialog notice = shown(NoticePushDialog.class);
        assertEquals("维护公告", text(notice, "tv_title"));
        assertEquals("今晚22点停服维护", text(notice, "tv_tips"));
        assertEquals("确定", text(notice, "btn_logout"));
        // The closable notice's button just lets login continue: the real-name form follows and
        // the player stays logged in.
        click(notice, "btn_logout");
        shown(FcmRealnameDialog.class);
        assertTrue(CSGameSDK.isLogined);

        CSGameSDK.defaultSDK().logout(activity);
        waitFor("logged out", () -> !CSGameSDK.isLogined);
        // The same notice again, now not closable.
        CsRoutes.notice("维护公告", "今晚22点停服维护", new SimpleDateFormat(now).format(t - 3600000), new SimpleDateFormat(now).format(t + 3600000), false);
        logins.clear();
        loginAs("player01", "secret1");
        notice = shown(NoticePushDialog.class);
        assertEquals("退出游戏", text(notice, "btn_logout"));
        // Back press must not dismiss a notice that cannot be closed.
        notice.onBackPressed();
        assertTrue(notice.isShowing());
        // On that notice, the button logs the player out.
        click(notice, "btn_logout");
        waitFor("logged out", () -> !CSGameSDK.isLogined);
        assertFalse(notice.isShowing());
    }
}
