/*
 * Wraps android.util.Log behind Constant.isDebug, so every method does nothing while that flag is
 * false. The one-argument forms use the MasterSDK tag. The three-argument forms put the type and a
 * colon before the message.
 */
package com.ralleren.master.utils;

import android.util.Log;

import com.ralleren.master.contacts.Constant;

/**
 * 日志，Constant.isDebug为true时输出
 */
public class LogUtil {
    private static final String TAG = "MasterSDK";

    public static void e(String msg) {
        // Goes through e(tag, msg), so the debug check happens in one place.
        e(TAG, msg);
    }

    public static void i(String msg) {
        if (Constant.isDebug) Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (Constant.isDebug) Log.d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (Constant.isDebug) Log.e(tag, msg);
    }

    public static void d(String type, String tag, String msg) {
        // For example, d("pay", "X", "ok") logs "pay:ok" under tag X.
        if (Constant.isDebug) Log.d(tag, type + ":" + msg);
    }

    public static void e(String type, String tag, String msg) {
        if (Constant.isDebug) Log.e(tag, type + ":" + msg);
    }
}
