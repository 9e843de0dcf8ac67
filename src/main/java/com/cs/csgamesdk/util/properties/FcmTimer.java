/*
 * Keeps two per-day online counters, in seconds, in SharedPreferences: the anti-addiction duration
 * and the total online time. Each refresh adds the seconds since that counter's previous refresh,
 * but only when the gap is at most MAX_GAP, so callers must refresh at least every 60 seconds for
 * time to accumulate. Every getter, setter and refresh first runs checkDay, which zeroes both
 * counters when the stored date is not today. The two counters keep separate last-refresh
 * timestamps, so refreshing one never moves the other.
 */
package com.cs.csgamesdk.util.properties;

import android.content.Context;

import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 本地计时：按天累计的在线时长（秒）。
 * onlineDuration 为防沉迷计时，totalOnline 为当天总在线时长；每次 refresh 累加距上次刷新的时间
 */
public class FcmTimer {

    private static final String KEY_DAY = "fcm_timer_day";
    private static final String KEY_DURATION = "fcm_online_duration";
    private static final String KEY_TOTAL = "fcm_total_online";
    private static final String KEY_LAST_DURATION = "fcm_duration_last";
    private static final String KEY_LAST_TOTAL = "fcm_total_last";

    /**
     * 两次刷新的间隔超过该值（秒）时视为中断，不计入在线时长
     */
    private static final long MAX_GAP = 60;

    public static void refreshDuration(Context context) {
        refresh(context, KEY_DURATION, KEY_LAST_DURATION);
    }

    public static int getOnlineDuration(Context context) {
        checkDay(context);
        return (Integer) SharedPreferenceUtil.getPreference(context, KEY_DURATION, 0);
    }

    public static void setOnlineDuration(Context context, int seconds) {
        checkDay(context);
        SharedPreferenceUtil.savePreference(context, KEY_DURATION, seconds);
    }

    public static void refreshTotalOnline(Context context) {
        refresh(context, KEY_TOTAL, KEY_LAST_TOTAL);
    }

    public static int getTotalOnline(Context context) {
        checkDay(context);
        return (Integer) SharedPreferenceUtil.getPreference(context, KEY_TOTAL, 0);
    }

    private static void refresh(Context context, String key, String lastKey) {
        checkDay(context);
        long now = System.currentTimeMillis() / 1000;
        // The last-refresh time is stored as a Long in seconds. A value of 0 means this counter
        // has never been refreshed, so the first refresh only records a timestamp.
        long last = (Long) SharedPreferenceUtil.getPreference(context, lastKey, 0L);
        long gap = now - last;
        // For example, with last = 1000: a refresh at now = 1030 adds 30 seconds, but one at now =
        // 1100 gives a gap of 100, which exceeds 60, so nothing is added. A clock set backwards
        // gives gap ≤ 0, which is also ignored.
        if (last > 0 && gap > 0 && gap <= MAX_GAP) {
            int value = (Integer) SharedPreferenceUtil.getPreference(context, key, 0);
            SharedPreferenceUtil.savePreference(context, key, (int) (value + gap));
        }
        // The timestamp is saved whatever the gap, so a long pause loses only that one interval
        // and counting resumes from the next refresh.
        SharedPreferenceUtil.savePreference(context, lastKey, now);
    }

    // 跨天清零
    private static void checkDay(Context context) {
        // The date uses the device's default time zone. The last-refresh keys are not cleared on a
        // day change, so a refresh shortly after midnight adds its gap to the freshly zeroed
        // counter.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (!today.equals(SharedPreferenceUtil.getPreference(context, KEY_DAY, ""))) {
            SharedPreferenceUtil.savePreference(context, KEY_DAY, today);
            SharedPreferenceUtil.savePreference(context, KEY_DURATION, 0);
            SharedPreferenceUtil.savePreference(context, KEY_TOTAL, 0);
        }
    }
}
