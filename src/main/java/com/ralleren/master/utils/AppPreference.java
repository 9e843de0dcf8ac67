/*
 * A process-wide wrapper over one private SharedPreferences file named csmasterSDK. getInstance
 * creates the wrapper or replaces it. instance() only returns the current one, so it gives null
 * until getInstance has run. Each write uses commit, which finishes the disk write before it
 * returns.
 */
package com.ralleren.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 融合SDK的本地存储（文件csmasterSDK，游戏SDK的SPConfigUtil也读这里的needActivation）
 */
public class AppPreference {
    private static final String NAME = "csmasterSDK";

    private static AppPreference appPreference;
    private final Context context;
    private final SharedPreferences sp;

    private AppPreference(Context context) {
        this.context = context;
        this.sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppPreference getInstance(Context context) {
        // Prefers the application context. Every call from the same app then compares equal and
        // keeps the same instance, and a different application context replaces it.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appPreference == null || appPreference.context != app) {
            appPreference = new AppPreference(app);
        }
        return appPreference;
    }

    /**
     * MasterSDK.initApplication之后可用
     */
    public static AppPreference instance() {
        return appPreference;
    }

    public void putString(String key, String value) {
        // commit blocks the calling thread until the write is done, and its boolean result is
        // dropped.
        sp.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    /** 登录时的设备时间（秒） */
    public long getLoginSystemTime() {
        // This getter and the next two give 0 when their key has never been written.
        return sp.getLong("login_system_time", 0L);
    }

    /** token有效期（秒） */
    public long getTokenExpiresIn() {
        return sp.getLong("token_expires_in", 0L);
    }

    /** reflash token有效期（秒） */
    public long getReflashTokenExpiresIn() {
        return sp.getLong("reflash_token_expires_in", 0L);
    }
}
