/*
 * Shows the age-based play-time and payment restriction dialogs and keeps a once-a-day record of
 * the one-hour reminder. Public entry points pick a localized message, several of them by
 * HolidayUtil.isHoliday, and pass it to the private showLimitDialog. That method builds a
 * TipsDialog and sends the logout broadcast when the button text contains 退出. Payment checks go
 * through showPay, which either calls the listener's pay or shows a limit dialog instead,
 * depending on the age and the two limit flags.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.listener.IPayListener;
import com.cs.csgamesdk.util.listener.IRealNameListener;
import com.cs.csgamesdk.widget.common.TipsDialog;
import com.cs.csgamesdk.widget.floatview.AccountRealnameDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户游戏时长 余额充值 限制Dialog
 */
public class LimitDialogUtil {

    public static final String TAG = "GameSdk:LimitDialog";

    /**
     * 限制登录
     */
    public static void showLimitNightDialg(Context context) {
        showLimitDialog(context, ResourceUtil.getString(context, "fcm_litmit_night"), ResourceUtil.getString(context, "tv_exit_game"));
    }

    /**
     * Takes the hour from epoch milliseconds by whole-hour division and adds a fixed 8-hour offset
     * rather than using the device time zone; at 16:00 UTC the result is (16 + 8) % 24 = 0.
     */
    public static int currentHour() {
        long ms = System.currentTimeMillis();
        long ss = ms / 1000; //将毫秒化成秒
        long mm = ss / 60;
        long mh = mm / 60;
        int hours = (int) ((mh + 8) % 24);  // 换算为东八区的小时
        return hours;
    }

    /**
     * 游戏在线 1小时提醒
     */
    public static void showLimitOnehourNoticeDialog(Context context) {

        if (HolidayUtil.isHoliday()) {
            Log.w(TAG, "节假日");
            showLimitDialog(context, ResourceUtil.getString(context, "fcm_limit1_1"), ResourceUtil.getString(context, "tv_known"));
        } else {
            showLimitDialog(context, ResourceUtil.getString(context, "fcm_limit1"), ResourceUtil.getString(context, "tv_known"));
        }
    }

    /**
     * Not a pure query: the first call on a given day returns false and records today, so every
     * later call that day returns true.
     */
    public static boolean hasNoticeOneHour(Context context) {
        String hasNoticeOneHourDay = (String) SharedPreferenceUtil.getPreference(context, "has_notice_one_hour_in_day", "");
        boolean isNoticeOneHour = hasNoticeOneHourDay.equals(todayYMD());
        if (!isNoticeOneHour) {
            refreshNoticeOneHour(context);
            return false;
        } else {
            return true;
        }
    }

    private static void refreshNoticeOneHour(Context context) {
        SharedPreferenceUtil.savePreference(context, "has_notice_one_hour_in_day", todayYMD());
    }

    private static String todayYMD() {
        // Builds the day key in dd-MM-yy form in the default time zone; hasNoticeOneHour only
        // compares it for string equality.
        DateFormat format = new SimpleDateFormat("dd-MM-yy");
        String ymd = format.format(new Date(System.currentTimeMillis()));
        return ymd;
    }

    /**
     * 游戏实名制 时间限制弹窗
     */
    public static void showLimitDialog(final Context context) {
        if (HolidayUtil.isHoliday()) {
            Log.w(TAG, "节假日");
            showLimitDialog(context, ResourceUtil.getString(context, "fcm_limit_over_1"), ResourceUtil.getString(context, "tv_exit_game"));
        } else {
            showLimitDialog(context, ResourceUtil.getString(context, "fcm_limit_over"), ResourceUtil.getString(context, "tv_exit_game"));
        }
    }

    /**
     * 用户充值 弹窗提示
     *
     * @param onceLimit  单次限制提示
     * @param monthLimit 月限制提示
     * @param listener   充值回调
     */
    public static void showPayDialog(final Context context, int age, final boolean onceLimit, final boolean monthLimit, final IPayListener listener) {
        // An age of 0 or below, with both the limit switch and forced real-name on, opens the
        // real-name dialog first, and the age it reports then goes to showPay. If either switch is
        // off, the unknown age goes straight to showPay.
        if (age <= 0 && RealNameSwitch.getInstance().isOpenLimit() && RealNameSwitch.getInstance().isForce()) {
            AccountRealnameDialog dialog = new AccountRealnameDialog(context);
            dialog.setForce(false, new IRealNameListener() {
                @Override
                public void onResult(int age) {
                    showPay(context, age, onceLimit, monthLimit, listener);
                }
            });
            dialog.show();
        } else {
            showPay(context, age, onceLimit, monthLimit, listener);
        }
    }

    /**
     * 充值 限制 弹窗提示
     */
    public static void showPayChildLimitTips(final Context context, boolean onceLimit, final boolean monthLimit) {
        // Uses the age cached on RealNameSwitch and a pay callback that does nothing, so only the
        // limit dialogs have a visible effect.
        int age = RealNameSwitch.getInstance().getAge();
        showPay(context, age, onceLimit, monthLimit, new IPayListener() {
            @Override
            public void pay() {

            }
        });
    }

    private static void showPay(final Context context, int age, final boolean onceLimit, final boolean monthLimit, final IPayListener listener) {
        // Checks run in order: a negative age pays, under 8 is blocked (age 0 included), 18 and
        // over pays, and ages 8 to 17 are blocked by onceLimit before monthLimit. For example, age
        // 12 with onceLimit false and monthLimit true shows the monthly-limit dialog.
        if (age < 0) {
            // 年龄未知时不限制充值金额
            listener.pay();
        } else if (age < 8) {
            Log.w(TAG, "8岁以下无法充值");
            showLimitDialog(context, ResourceUtil.getString(context, "pay_limit_eight"), ResourceUtil.getString(context, "tv_known"));
        } else if (age >= 18) {
            listener.pay();
        } else if (onceLimit) {
            Log.w(TAG, "8 - 18 岁，限制单次充值金额，" + age);
            showLimitDialog(context, ResourceUtil.getString(context, "pay_limit_eighteen_once"), ResourceUtil.getString(context, "tv_known"));
        } else if (monthLimit) {
            Log.w(TAG, "8 - 18 岁，限制当月累计充值金额，" + age);
            showLimitDialog(context, ResourceUtil.getString(context, "pay_limit_eighteen_month"), ResourceUtil.getString(context, "tv_known"));
        } else {
            listener.pay();
        }
    }

    private static void showLimitDialog(final Context context, String tips, final String btnTxt) {
        TipsDialog.Builder builder = new TipsDialog.Builder(context);
        builder.setShowTipsBg(true)
                .setBlackTitle(ResourceUtil.getString(context, "tv_tips"))
                .setTips(tips)
                .setBtnTxt(btnTxt)
                .setLimit(true)
                .setBtnClickListener(new TipsDialog.IConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Only a button whose text contains 退出 logs the user out through the
                        // broadcast; other button texts send nothing.
                        if (btnTxt.contains("退出")) {
                            Intent intent = new Intent("com.hjq.game.logout");
                            context.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onBack() {

                    }
                }).create().show();
    }
}
