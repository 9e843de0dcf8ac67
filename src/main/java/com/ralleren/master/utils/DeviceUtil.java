/*
 * Device details: IMEI and UUID come from DevicesUtil, and manufacturer, model and Android release
 * come straight from the Build constants. Nothing is cached, so each call reads its source again.
 */
package com.ralleren.master.utils;

import android.content.Context;
import android.os.Build;

/**
 * 设备信息（MasterDeviceInfo）
 */
public class DeviceUtil {

    public static String getIMEI(Context context) {
        return DevicesUtil.getIMEI(context);
    }

    public static String getDeviceUUID(Context context) {
        return DevicesUtil.getUUID(context);
    }

    public static String getMobileManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getSystemVersionRelease() {
        return Build.VERSION.RELEASE;
    }
}
