package com.ralleren.master.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.OaIdUtils;

/**
 * 设备信息：品牌、型号、系统版本、分辨率、运营商、网络类型同游戏SDK
 */
public class DevicesUtil extends com.cs.csgamesdk.util.DevicesUtil {

    /**
     * IMEI，取不到时返回""
     */
    public static String getIMEI(Context context) {
        return DeviceManager.getInstance().getImei(context);
    }

    /**
     * Static and needs no Context, unlike getIMEI; the value comes from OaIdUtils.getOAID().
     */
    public static String getOaid() {
        return OaIdUtils.getOAID();
    }

    /**
     * 应用名
     */
    public String getAppName(Context context, String packageName) {
        // An unknown package name gives "" instead of an exception, so the result can be shown
        // directly.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
