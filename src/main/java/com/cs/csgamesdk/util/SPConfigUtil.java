/*
 * Named getters and setters over preference keys for privacy consent, first login, channel
 * (parent) id, auto-login switches, the access token and the app start time. Most go through
 * SharedPreferenceUtil, and the casts assume each key stays stored with one type.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 获取SP配置
 */
public class SPConfigUtil {

    private static final String TAG = "4366:SPConfig";

    /**
     * 用户是否同意协议
     *
     * @param context
     * @return
     */
    public static boolean checkPravicy(Context context) {
        // Defaults to false: no consent until setPravicy(true) is stored.
        return (boolean) SharedPreferenceUtil.getPreference(context, "pravicy_agee", false);
    }

    /**
     * 保存用户是否同意协议
     * @param context
     * @param isAgee
     */
    public static void setPravicy(Context context, boolean isAgee) {
        SharedPreferenceUtil.savePreference(context, "pravicy_agee", isAgee);
    }

    /**
     * 用户是否第一次登陆
     * @param context
     * @return
     */
    public static boolean isFirstLogin(Context context) {
        // Defaults to true, which blocks phone token login in LoginParamsUtils until
        // setFirstLogin(false) is saved.
        return (boolean) SharedPreferenceUtil.getPreference(context, "first_login", true);
    }

    /**
     * 保存是否第一次登陆状态
     * @param context
     * @param isFirst
     */
    public static void setFirstLogin(Context context, boolean isFirst) {
        SharedPreferenceUtil.savePreference(context, "first_login", isFirst);
    }

    /**
     * 是否需要激活
     *
     * @param mContext
     * @return
     */
    public static boolean needActive(Context mContext) {
        // Reads the "csmasterSDK" file directly rather than through SharedPreferenceUtil. No
        // setter for this key exists in this class, and it defaults to true.
        SharedPreferences sp = mContext.getSharedPreferences("csmasterSDK", Context.MODE_PRIVATE);
        boolean needActivate = sp.getBoolean("needActivation", true);
        return needActivate;
    }

    /**
     * 保存渠道id
     *
     * @param context
     * @param parentId
     */
    public static void setParentId(Context context, String parentId) {
        SharedPreferenceUtil.savePreference(context, "parent_id", parentId);
    }

    /**
     * 获取渠道id
     *
     * @param context
     * @return
     */
    public static String getParentId(Context context) {
        // Defaults to "", which EmulatorDetector sends as game_pid when nothing is saved.
        return (String) SharedPreferenceUtil.getPreference(context, "parent_id", "");
    }

    /**
     * 获取到自动免验证开关设置
     *
     * @param context
     * @return
     */
    public static boolean isAutoLogin(Context context) {
        // Defaults to true, so token login is allowed unless the user turns it off.
        return (boolean) SharedPreferenceUtil.getPreference(context, "auto_login4366", true);
    }

    /**
     * 保存自动免验证开关设置
     *
     * @param context
     * @param isAuto
     */
    public static void setAutoLogin(Context context, boolean isAuto) {
        SharedPreferenceUtil.savePreference(context, "auto_login4366", isAuto);
    }

    /**
     * 上一次登陆是否自动登陆
     *
     * @param context
     * @return
     */
    public static boolean isLastLoginAuto(Context context) {
        // Defaults to true when nothing has been saved.
        return (boolean) SharedPreferenceUtil.getPreference(context, "auto_lastlogin4366", true);
    }

    /**
     * 保存最晚一次登陆是否自动登陆
     *
     * @param context
     * @param isAuto
     */
    public static void setLastLoginAuto(Context context, boolean isAuto) {
        SharedPreferenceUtil.savePreference(context, "auto_lastlogin4366", isAuto);
    }

    /**
     * 保存登陆token
     *
     * @param context
     * @param token
     */
    public static void setAccessToken(Context context, String token) {
        SharedPreferenceUtil.savePreference(context, "accessToken", token);
    }

    /**
     * 获取token
     *
     * @param context
     * @return
     */
    public static String getAccessToken(Context context) {
        // Sent as access_token by WeChat auto-login. Defaults to "".
        return (String) SharedPreferenceUtil.getPreference(context, "accessToken", "");
    }

    /**
     * 存储游戏启动时间戳
     *
     * @param context
     * @param time
     */
    public static void storeAppStartTime(Context context, long time) {
        SharedPreferenceUtil.savePreference(context, "start4366", time);
    }

    /**
     * 获取游戏启动时间戳
     * @param context
     * @return
     */
    public static long getAppStartTime(Context context) {
        // Default 0L means no start time stored. The cast needs the value to have been saved as a
        // long.
        return (long) SharedPreferenceUtil.getPreference(context, "start4366", 0L);
    }
}
