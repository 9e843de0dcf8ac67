/*
 * Reads one manifest meta-data entry of the running app as text, returning null when it cannot be
 * found.
 */
package com.cs.csgamesdk.http.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtil {

    /**
     * @return manifest 中 meta-data 的值（字符串），没有时为 null
     */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing bundle and a missing key both give null, the same as a key mapped to null.
            if (info.metaData == null || !info.metaData.containsKey(key)) {
                return null;
            }
            Object value = info.metaData.get(key);
            // Non-string values become text, e.g. an Integer 100 becomes "100".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package normally succeeds; if it does not, the result is
            // null.
            return null;
        }
    }
}
