/*
 * Tests the anti-addiction rules for a real-named minor at fixed UTC+8 times.
 * SwitchController.realName and FcmUtil.start take the current time, and start also takes the
 * milliseconds already played. The test then runs the main looper and compares the top dialog's
 * text with string resources. Pay limits go through JSApiImpl.payOrderStatus, with the age set on
 * the shared RealNameSwitch. HolidayUtil is checked directly for dates and daily limits.
 */
package com.cs.csgamesdk.util.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import static org.robolectric.Shadows.shadowOf;

import com.cs.csgamesdk.CsTest;
import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.js.JSApiImpl;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ResourceUtil;

import org.junit.Test;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

/** Anti-addiction: the timing of a minor's play, the hours and daily limits, the pay limits by age, holidays. */
public class FcmTest extends CsTest {

    @Test
    public void aRealNamedMinorIsStoppedAtTenInTheEvening() throws Exception {
        init();
        minorLoggedIn(12);
        // 21:59:50 is ten seconds before 22:00 China time, so the night tip is expected once those
        // ten seconds pass.
        SwitchController.realName(activity, at(21, 59, 50));
        await(() -> "TipsDialog".equals(topDialog()), Duration.ofSeconds(5));
        Dialog tips = ShowingDialogs.getInstance().getTopDialog();
        assertTrue(shows(tips, text("fcm_litmit_night")));
        click(tips, "btn_confirm"); // 退出游戏
        assertFalse(CSGameSDK.isLogined);
    }

    @Test
    public void minorsPlayFromEightToTen() throws Exception {
        init();
        minorLoggedIn(12);
        // One second before 08:00 with nothing played, the night tip is expected at once.
        FcmUtil.getInstance().start(activity, at(7, 59, 59), 0);
        idle();
        assertTrue(shows(ShowingDialogs.getInstance().getTopDialog(), text("fcm_litmit_night")));
        ShowingDialogs.getInstance().dismissDialogs();
        FcmUtil.getInstance().start(activity, at(8, 0, 0), 0);
        // Six ten-second steps move the looper clock one minute past 08:00, and no dialog may
        // appear.
        for (int i = 0; i < 6; i++) shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("", topDialog());
        FcmUtil.getInstance().stop();
    }

    @Test
    public void oneHourNoticeThenTheDailyLimit() throws Exception {
        init();
        minorLoggedIn(12);
        // Read from the real date, so the expected texts switch between the holiday and ordinary
        // variants.
        boolean holiday = HolidayUtil.isHoliday();
        // 3600000 - 10000 = 3590000 ms played, ten seconds short of one hour.
        FcmUtil.getInstance().start(activity, at(12, 0, 0), 3600000 - 10000);
        idle();
        assertTrue(shows(ShowingDialogs.getInstance().getTopDialog(), text(holiday ? "fcm_limit1_1" : "fcm_limit1")));
        FcmUtil.getInstance().stop();
        ShowingDialogs.getInstance().dismissDialogs();
        // Ten seconds before the daily limit. On an ordinary day this is 5400 s * 1000 - 10000 =
        // 5390000 ms.
        FcmUtil.getInstance().start(activity, at(12, 0, 0), HolidayUtil.getLimitSeconds(holiday) * 1000L - 10000);
        idle();
        assertTrue(shows(ShowingDialogs.getInstance().getTopDialog(), text(holiday ? "fcm_limit_over_1" : "fcm_limit_over")));
    }

    @Test
    public void payLimitsFollowTheAge() {
        init();
        JSApiImpl page = new JSApiImpl(activity, null, new CSGamePayInfo());
        // Each pair is {age, status}. expected[i] names the dialog text for case i, and null means
        // no dialog, as for age 20 and the unset age -1.
        int[][] cases = {{7, 2}, {12, 2}, {12, 3}, {20, 2}, {-1, 3}};
        String[] expected = {"pay_limit_eight", "pay_limit_eighteen_once", "pay_limit_eighteen_month", null, null};
        for (int i = 0; i < cases.length; i++) {
            // The age is set on the shared singleton before each call, so each case overrides the
            // last.
            RealNameSwitch.getInstance().setAge(cases[i][0]);
            page.payOrderStatus(cases[i][1], "超出充值限额", "{}");
            idle();
            if (expected[i] == null) {
                assertEquals("age " + cases[i][0], "", topDialog());
            } else {
                assertTrue(expected[i], shows(ShowingDialogs.getInstance().getTopDialog(), text(expected[i])));
            }
            // Cleared so the next case starts with no top dialog.
            ShowingDialogs.getInstance().dismissDialogs();
        }
    }

    @Test
    public void holidaysAllowThreeHoursOtherDaysOneAndAHalf() {
        assertTrue(HolidayUtil.isHoliday(utc8(2024, 10, 1, 10)));
        assertFalse(HolidayUtil.isHoliday(utc8(2024, 10, 8, 10)));
        // utc8 gives 00:30 on 1 January UTC+8, which is 16:30 on 31 December UTC, and that moment
        // must count as a holiday.
        assertTrue(HolidayUtil.isHoliday(utc8(2025, 1, 1, 0) + 1800000)); // still 31 Dec in UTC
        assertEquals(3 * 3600, HolidayUtil.getLimitSeconds(true));
        assertEquals(90 * 60, HolidayUtil.getLimitSeconds(false));
    }

    private static void minorLoggedIn(int age) {
        CSGameSDK.isLogined = true;
        RealNameSwitch.getInstance().setRealName(true);
        // child follows the age: true only under 18.
        RealNameSwitch.getInstance().setChild(age < 18);
        RealNameSwitch.getInstance().setAge(age);
    }

    private String text(String name) {
        return ResourceUtil.getString(activity, name);
    }

    /** Today at this time in China (UTC+8). */
    private static long at(int hour, int minute, int second) {
        // Only the time fields are set, so the date is today's date in UTC+8, which can differ
        // from the JVM's local date.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long utc8(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        // clear() drops the current instant, so seconds and milliseconds are zero. Calendar months
        // start at 0, hence month - 1.
        c.clear();
        c.set(year, month - 1, day, hour, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void withoutTodaysOnlineTimeAMinorIsStillStoppedAtTen() throws Exception {
        init();
        minorLoggedIn(12);
        // The online-time request fails with status 500, yet the 22:00 stop must still come from
        // the clock alone.
        answer("api.sdkvendor.example", "/user/time", r -> stubs.StubServer.Response.status(500, "{}"));
        SwitchController.realName(activity, at(21, 59, 50));
        await(() -> "TipsDialog".equals(topDialog()), Duration.ofSeconds(5));
        assertTrue(shows(ShowingDialogs.getInstance().getTopDialog(), text("fcm_litmit_night")));
    }
}
