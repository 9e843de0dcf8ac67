/*
 * Decides whether a day is a fixed-date public holiday in the GMT+8 zone and maps that to a
 * minor's daily online limit: 10800 seconds on a holiday, 5400 otherwise. Only the five month-day
 * strings in HOLIDAYS count.
 */
package com.cs.csgamesdk.util.v2;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 防沉迷节假日规则：未成年人法定节假日每日在线 3 小时，其他时间 1.5 小时
 */
public class HolidayUtil {

    /**
     * 90 × 60 = 5400 seconds, which is 1.5 hours.
     */
    private static final int LIMIT_SECONDS = 90 * 60;
    /**
     * 3 × 60 × 60 = 10800 seconds.
     */
    private static final int HOLIDAY_LIMIT_SECONDS = 3 * 60 * 60;

    /**
     * 公历固定日期的法定节假日（MM-dd）：元旦、劳动节、国庆
     */
    private static final List<String> HOLIDAYS = Arrays.asList(
            "01-01", "05-01", "10-01", "10-02", "10-03");

    /**
     * @return 今天（东八区）是否法定节假日
     */
    public static boolean isHoliday() {
        return isHoliday(System.currentTimeMillis());
    }

    /**
     * This overload takes an explicit instant, so any time can be checked, not only the current
     * one.
     */
    static boolean isHoliday(long timeMillis) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(timeMillis);
        // Calendar months are zero-based, hence the + 1. The zero-padded MM-dd text matches the
        // HOLIDAYS strings, and Locale.US keeps the digits ASCII.
        String day = String.format(Locale.US, "%02d-%02d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        return HOLIDAYS.contains(day);
    }

    /**
     * @return 未成年人每日可在线秒数
     */
    public static int getLimitSeconds(boolean holiday) {
        return holiday ? HOLIDAY_LIMIT_SECONDS : LIMIT_SECONDS;
    }
}
