/*
 * Keeps purchase-report bookkeeping in two SharedPreferences files. "sdk_report_order_ignored"
 * holds a set of order ids that only ever grows. "sdk_report_order" holds the recorded order ids,
 * a running integer total of their amounts and a save_time stamp. clearExpireOrder uses save_time
 * with isToday to wipe the recorded ids and the total once the calendar day changes, so the total
 * acts as a per-day sum; the ignored set is not touched by it. Every write uses commit, so it
 * completes synchronously.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class SdkReportOrderUtil {
    public static boolean checkIgnoredOrderId(Context context, String orderId) {
        SharedPreferences sp = context.getSharedPreferences("sdk_report_order_ignored", Context.MODE_PRIVATE);
        // The stored set is copied before use because the instance returned by getStringSet must
        // not be modified. Each method below repeats this copy.
        Set<String> set = new HashSet<>(sp.getStringSet("order_ids_ignored", new HashSet<String>()));
        if (set.contains(orderId)) {
            return true;
        } else {
            return false;
        }
    }

    public static void saveIgnoredOrderId(Context context, String orderId) {
        SharedPreferences sp = context.getSharedPreferences("sdk_report_order_ignored", Context.MODE_PRIVATE);
        Set<String> set = new HashSet<>(sp.getStringSet("order_ids_ignored", new HashSet<String>()));
        // Saving an id that is already present writes nothing.
        if (!set.contains(orderId)) {
            set.add(orderId);
            SharedPreferences.Editor editor = sp.edit();
            editor.putStringSet("order_ids_ignored", set);
            editor.commit();
        }
    }

    public static boolean checkOrderId(Context context, String orderId) {
        SharedPreferences sp = context.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);
        Set<String> set = new HashSet<>(sp.getStringSet("order_ids", new HashSet<String>()));
        if (set.contains(orderId)) {
            return true;
        } else {
            return false;
        }
    }

    public static void saveOrderIdAndAmount(Context context, String orderId, String amount) {
        SharedPreferences sp = context.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);
        int totalAmount = sp.getInt("order_total_amount", 0);
        // The amount is truncated toward zero, so "12.9" adds 12. A non-numeric amount throws
        // NumberFormatException before anything is written.
        totalAmount += (int)Double.parseDouble(amount);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("order_total_amount", totalAmount);
        Set<String> set = new HashSet<>(sp.getStringSet("order_ids", new HashSet<String>()));
        // Only the id set and save_time are guarded by this check. The total above grows on every
        // call, including calls for an id already recorded.
        if (!set.contains(orderId)) {
            set.add(orderId);
            editor.putStringSet("order_ids", set);
            editor.putLong("save_time", System.currentTimeMillis());
        }
        editor.commit();
    }

    public static int getOrderTotalAmount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);
        return sp.getInt("order_total_amount", 0);
    }

    public static void clearExpireOrder(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);
        // With no stored save_time the current time is used, so a first call counts as today and
        // clears nothing.
        long time = sp.getLong("save_time", System.currentTimeMillis());
        if (!isToday(time)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove("order_ids");
            editor.remove("order_total_amount");
            // Restarts the day window from now, so the next clear happens only after the date
            // changes again.
            editor.putLong("save_time", System.currentTimeMillis());
            editor.commit();
        }
    }


    /**
     * 判断时间戳是否为今天
     * @param timeStamp
     * @return
     */
    public static boolean isToday(Long timeStamp) {
        // Compares calendar year and day-of-year in the default time zone, so a stamp from 23:59
        // yesterday is not today even if only minutes old. Passing null throws
        // NullPointerException when it is unboxed.
        boolean result = true;
        Calendar todayCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        if (calendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)) {
            int diffDay = todayCalendar.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
            if (diffDay != 0) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;

    }
    /**
     * Applies the same day test to a "yyyy-MM-dd HH:mm:ss" string. Text that does not parse throws
     * ParseException.
     */
    public static boolean isToday(String dateStr) throws ParseException {
        boolean result = true;
        Calendar todayCalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = sdf.parse(dateStr);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (calendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)) {
            int diffDay = todayCalendar.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
            if (diffDay != 0) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;

    }

    public static void main(String[] args) {
        Set<String> set = new HashSet<>();
        System.out.println(set.contains("123"));
    }

}
