/*
 * Static helpers that read device and app facts from the platform, such as build fields, display
 * size, SIM operator, package info and ANDROID_ID. A few helpers act on the device: copying to the
 * clipboard and hiding the keyboard. getUUID builds a stable identifier from ANDROID_ID, or else
 * from a random value persisted in SharedPreferences. Failures are generally turned into defaults
 * like 0 or an empty string rather than thrown.
 */
package com.cs.csgamesdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cs.csgamesdk.http.utils.NetWorkUtil;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备信息
 */
public class DevicesUtil {

    public static String getUUID(Context context) {
        // A name-based UUID from ANDROID_ID is deterministic, so the same ID always yields the
        // same UUID without storing anything.
        String androidId = getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
        }
        // Without ANDROID_ID, a random UUID is created on first use and saved under "uuid4366", so
        // later calls return the same value until app data is cleared.
        String uuid = (String) SharedPreferenceUtil.getPreference(context, "uuid4366", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreferenceUtil.savePreference(context, "uuid4366", uuid);
        }
        return uuid;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @return 分辨率 宽x高
     */
    public static String getDisplay(Context context) {
        // Uses application display metrics, so the size may differ from CommonUtil.getScreenWidth
        // and getScreenHeight.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * @return 运营商 1 移动 / 2 联通 / 3 电信 / 0 其他
     */
    public static int getCarrierType(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator returns the SIM's operator code as a string; with no SIM or no
            // TelephonyManager it is empty or null and the result is 0.
            String operator = tm == null ? null : tm.getSimOperator();
            if (TextUtils.isEmpty(operator)) {
                return 0;
            }
            // Each listed code returns the group given in the method's doc comment, and any
            // unlisted code returns 0.
            switch (operator) {
                case "46000":
                case "46002":
                case "46004":
                case "46007":
                case "46008":
                    return 1;
                case "46001":
                case "46006":
                case "46009":
                    return 2;
                case "46003":
                case "46005":
                case "46011":
                    return 3;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static String buildNetworkState(Context context) {
        return NetWorkUtil.getNetworkType(context);
    }

    public static int getVersionCode(Context context) {
        try {
            // Reads this app's own package, so NameNotFoundException is not expected, but it is
            // mapped to 0 anyway.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return String.valueOf(pm.getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            return "";
        }
    }

    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            // The "copied" toast is shown only when a clipboard service exists.
            CommonUtil.showMessage(context, "复制成功");
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideShowKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only an Activity has a window to take a token from, so any other context does nothing.
        if (imm != null && context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view == null) {
                // With nothing focused, the decor view still supplies the window token needed to
                // hide the keyboard.
                view = ((Activity) context).getWindow().getDecorView();
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * @return 支付页版本，未配置时为空
     */
    public static String getPayVersion(Context context) {
        // Read from the SDK properties under "payVersion".
        return SdkPropertiesUtil.getSdkProperty(context, "payVersion");
    }

    public static String getPackgeName(Activity activity) {
        return activity.getPackageName();
    }

    @SuppressLint("HardwareIds")
    public static String getSerialNumber() {
        // Build.SERIAL is wrapped so that any exception on access turns into an empty string.
        try {
            return Build.SERIAL;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null is normalised to an empty string, which getUUID treats as "no ID".
        return id == null ? "" : id;
    }
}
