/*
 * Null-tolerant conversions from Object to String, Integer, Long and boolean, plus empty checks
 * and the current time formatted as text. The number parsers return null instead of throwing, and
 * getString is the shared first step of the other converters.
 */
package cn.jalsavel.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串与类型转换工具
 */
public class StringUtil {

    /** null 转为 "" */
    public static String getString(Object obj) {
        // Any non-null object gives its toString value.
        return obj == null ? "" : obj.toString();
    }

    /** 数字或数字字符串转为Integer，否则为null */
    public static Integer getInteger(Object obj) {
        if (obj instanceof Number) {
            // Fractions are cut toward zero, so 3.9 gives 3; a Long larger than int range wraps.
            return ((Number) obj).intValue();
        }
        try {
            // Example: " 12 " gives 12, while null becomes "" and "abc" fails to parse, so both
            // give null.
            return Integer.valueOf(getString(obj).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 数字或数字字符串转为Long，否则为null */
    public static Long getLong(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        try {
            return Long.valueOf(getString(obj).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** true、"true"、1、"1" 为true，其它（含null）为false */
    public static boolean getBoolean(Object obj) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof Number) {
            // Only the int part is checked, so 0.5 gives false and 2 gives true.
            return ((Number) obj).intValue() != 0;
        }
        String s = getString(obj).trim();
        // Only "true" in any case or exactly "1" count; "yes" or "2" as strings give false.
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    public static boolean isEmpty(String str) {
        // Whitespace is not trimmed, so " " is not empty.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getCurrentDate() {
        // Uses the device's default time zone; the CHINA locale only fixes how the fields are
        // written.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
