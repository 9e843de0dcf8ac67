/*
 * Reads SDK settings from an "sdk.properties" asset file and applies per-key defaults when a value
 * is absent. Every accessor reopens and parses the whole file, so nothing is cached. A missing
 * file yields an empty string, which the typed getters then replace with their defaults.
 * getDataFromConfig adds the application's manifest meta-data as a second source, used only when
 * the properties lookup comes back empty. getSDKVersionName combines several settings into one
 * version tag.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SdkPropertiesUtil {
    private static final String TAG = "4366:SdkProperties";

    /**
     * Returns "" both when the file cannot be opened and when the key is absent, so callers cannot
     * tell the two cases apart.
     */
    public static String getSdkProperty(Context context, String key) {
        Properties pro = new Properties();
        try {
            InputStream is = context.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            Log.e(TAG, "找不到配置文件");
            return "";
        }
        return pro.getProperty(key, "");
    }

    public static String getSdkDecryptProperty(Context context, String key) {
        Properties pro = new Properties();
        String s = "";
        try {
            InputStream is = context.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return s;
        }
        // The value is trimmed before the emptiness check, so a whitespace-only entry returns ""
        // without reaching DecryptUtil.
        s = TextUtils.isEmpty(pro.getProperty(key, "").trim()) ? "" : DecryptUtil.decrypt(pro.getProperty(key, "").trim());
        return s;
    }

    public static String getDataFromConfig(Context context, String sdkKey, String manifestKey, boolean isDecrypt) {
        String data = "";
        if (isDecrypt) {
            data = getSdkDecryptProperty(context,sdkKey);
        } else {
            data = getSdkProperty(context,sdkKey);
        }
        // The fallback reads the meta-data entry as an int. A missing or non-integer key gets
        // Bundle's default 0, so the result is "0". An absent meta-data bundle throws inside the
        // try instead, leaving "".
        if (TextUtils.isEmpty(data)) {
            data = "";
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                data = String.valueOf(appInfo.metaData.getInt(manifestKey));
            } catch (Exception e) {
            }
        }
        return data;
    }

    /**
     * One suffix is appended, in the fixed order r, h, n, for each setting equal to "2". For
     * example, with no sdkversion entry and firstType=2 and sdkTheme=2, the result is
     * "10.0.0alpharn". The asset file is parsed up to four times per call.
     */
    public static String getSDKVersionName(Context context) {
        // 从配置文件中读取，没有则使用默认版本号
        String result = getSdkProperty(context, "sdkversion");
        if (TextUtils.isEmpty(result)) {
            result = "10.0.0alpha";
        }
        if ("2".equals(getFirstDialogType(context))) {
            result += "r";
        }
        if ("2".equals(getSdkProperty(context, "float_type"))) {
            result += "h";
        }

        if ("2".equals(getSdkTheme(context))) {
            result += "n";
        }

        return result;
    }

    public static String getFirstDialogType(Context context) {
        String result = getSdkProperty(context, "firstType");
        if (TextUtils.isEmpty(result)) {
            result = "1";
        }
        return result;
    }

    public static String getSdkTheme(Context context) {
        String result = getSdkProperty(context, "sdkTheme");
        if (TextUtils.isEmpty(result)) {
            result = "1";
        }
        return result;
    }
    public static String getLoginWays(Context context) {
        String result = getSdkProperty(context, "loginWays");
        if (TextUtils.isEmpty(result)) {
            result = "1";
        }
        return result;
    }
    /**
     * Unlike the firstType, sdkTheme and loginWays getters, which fall back to "1", this one
     * defaults to "0".
     */
    public static String getPayTheme(Context context) {
        String result = getSdkProperty(context, "payTheme");
        if (TextUtils.isEmpty(result)) {
            result = "0";
        }
        return result;
    }
}
