/*
 * Gathers the fixed values ReportAgent puts on every report: network class, channel identifier,
 * app version name and a game id from the manifest. The channel comes first from the "referer"
 * property in the sdk.properties asset, passed through DecryptUtil. If that gives nothing, it
 * comes from the name of an APK entry starting with "META-INF/mtchannel". Failed lookups of files,
 * zip entries or package info fall back to defaults: "" for channel and game id, "noVersion" for
 * the version. NetworkType holds the 0–4 codes used for the network field.
 */
package com.cs.csgamesdk.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.util.DecryptUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ReportUtil {
    private static final String TAG = "4366:ReportUtil";

    /**
     * Static, so once a matching entry name is found it stays set for every later call.
     */
    private static String ret;
    private static String channel = null;//渠道

    /**
     * 获得设备的网络类型
     *
     * @param context
     * @return 0--Unknown;1--Mobile2G;2--Mobile3G;3--Wifi;4--Mobile4G
     */
    public static int getNetworkType(Context context) {
        int netType = NetworkType.Unknown;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connMgr.getActiveNetworkInfo();
        // With no active network the result is Unknown (0).
        if (ni == null)
            return netType;
        int nType = ni.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NetworkType.Wifi;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = ni.getSubtype();
            // LTE maps to Mobile4G and the listed HSPA, UMTS, EVDO and 1xRTT subtypes map to
            // Mobile3G. Any other mobile subtype falls to Mobile2G, and non-mobile, non-Wi-Fi
            // networks keep Unknown.
            switch (nSubType) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = NetworkType.Mobile4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    netType = NetworkType.Mobile3G;
                    break;
                default:
                    netType = NetworkType.Mobile2G;
                    break;
            }
        }
        return netType;
    }

    /**
     * channelId--获取渠道标识
     *
     * @param ctx
     * @return
     */
    public static String getChannelId(Context ctx) {
        String result = getReferer(ctx);
        // A null referer means the properties gave nothing, so the APK itself is scanned.
        if (result == null) {
            ApplicationInfo info = ctx.getApplicationInfo();
            String source = info.sourceDir;
            Log.d(TAG, "sourceDir:" + source);
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(source);
                Enumeration<?> entries = zipFile.entries();
                // Entries are checked in zip order, and the first name with the prefix wins.
                while (entries.hasMoreElements()) {
                    ZipEntry entry = ((ZipEntry) entries.nextElement());
                    String entryName = entry.getName();
                    if (entryName.startsWith("META-INF/mtchannel")) {
                        ret = entryName;
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            String[] rets = null;
            if (ret != null) {
                // The channel is everything after the first underscore. Example:
                // "META-INF/mtchannel_abc_1" splits into three parts, and substring(18 + 1) gives
                // "abc_1". A name with no underscore gives "".
                rets = ret.split("_");
                if (rets != null && rets.length >= 2) {
                    channel = ret.substring(rets[0].length() + 1); //+下划线的1位
                    Log.d(TAG, "广告渠道：" + channel);
                    result = ret.substring(rets[0].length() + 1);
                } else
                    result = "";
            } else
                result = "";
        }
        return result;
    }

    /**
     * Returns null when the asset cannot be opened or the decrypted value is empty, which tells
     * getChannelId to fall back to the APK scan.
     */
    private static String getReferer(Context context) {
        Properties pro = new Properties();
        try {
            InputStream is = context.getAssets().open("sdk.properties");
            pro.load(is);
        } catch (IOException e) {
            return null;
        }
        String referer = DecryptUtil.decrypt(pro.getProperty("referer", "").trim());
        if (TextUtils.isEmpty(referer)) {
            referer = null;
        }
        return referer;
    }

    /**
     * 获取游戏的版本号
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // "noVersion" is returned only when the package lookup fails; otherwise the package's
        // versionName is returned as it is.
        String versionName = "noVersion";
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * 获取游戏联合平台包=>gameId
     *
     * @param context
     * @return
     */
    public static String getGameIdFromUnion(Context context) {
        String gameId = "";
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
        }
        if (null == appInfo || null == appInfo.metaData) {
            return gameId;
        } else {
            Bundle bundle = appInfo.metaData;
            // getInt gives 0 when the key is missing or not an int, and 0 is treated as no id.
            // Example: 1024 becomes "1024", and a missing key gives "".
            int metaIdInt = bundle.getInt("MASTER_GAME_ID");
            if (metaIdInt == 0) {
                gameId = "";
            } else {
                Log.d(TAG, "获取Manifest中的gameId==" + metaIdInt);
                gameId = metaIdInt + "";
            }
        }
        return gameId;
    }

    /**
     * Codes for the network field, matching the list in getNetworkType's doc comment.
     */
    public static class NetworkType {
        public static final int Unknown = 0;
        public static final int Mobile2G = 1;
        public static final int Mobile3G = 2;
        public static final int Wifi = 3;
        public static final int Mobile4G = 4;//add for 4G

        public NetworkType() {

        }
    }
}
