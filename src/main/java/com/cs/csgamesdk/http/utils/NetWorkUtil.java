/*
 * Reports whether the device has a connected active network and labels it as Wi-Fi, a mobile
 * generation, unknown or none. Both public methods go through activeNetwork, so a missing
 * connectivity service reads as no network.
 */
package com.cs.csgamesdk.http.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetWorkUtil {

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * @return "wifi"、"2G"、"3G"、"4G"、"5G" 或 "unknown"，无网络时为 "none"
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No active network and one that is not yet connected both give "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Types that are neither Wi-Fi nor mobile, such as Ethernet, give "unknown".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        // Subtypes not listed, including UMTS, HSPA and unknown, fall to "3G"; e.g. HSPA gives
        // "3G", LTE gives "4G".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "3G";
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is unavailable, which both callers treat as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
