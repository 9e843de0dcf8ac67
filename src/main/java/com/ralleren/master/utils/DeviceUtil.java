package com.ralleren.master.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备信息（MasterDeviceInfo）
 */
public class DeviceUtil {

    public static String getIMEI(Context context) {
        return DevicesUtil.getIMEI(context);
    }

    /**
     * 由ANDROID_ID生成的UUID
     */
    public static String getDeviceUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8)).toString();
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
