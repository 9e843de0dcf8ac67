/*
 * Starts the ByteDance AppLog SDK and forwards login, registration, purchase, level-up and
 * role-creation events through GameReportHelper. initToutiao looks up a numeric app ID, first in
 * the sdk.properties asset (decrypted) and then in manifest meta-data. It sets the shared
 * switch_sdk flag only when that ID is non-zero, and every event method returns silently while the
 * flag is false. openTTSwitch can override the flag directly. The app key and app name lookups
 * follow the same asset-then-manifest order, with empty strings in place of missing values.
 */
package com.cs.csgamesdk.util.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.cs.csgamesdk.util.DecryptUtil;
import com.cs.csgamesdk.util.DevicesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ToutiaoSDKUtil {

    /**
     * Gate for every event-reporting method, written by initToutiao and openTTSwitch. onResume and
     * onPause do not check it.
     */
    public static boolean switch_sdk = false;
    private final static String APPGAME_ADID = "APPGAME_ADID";
    private final static String TT_APPKEY = "TT_APPKEY";
    private final static String TT_APPNAME = "TT_APPNAME";
    private final static String TAG = "4366:ToutiaoSDK";

    public static void initToutiao(Context context, String channel) {

        // Zero means neither source held an ID, which includes the case where the manifest lookup
        // throws.
        int adid = getAdid(context);
        if (adid == 0) {
            Log.e(TAG, "toutiao init  null");
            switch_sdk = false;
        } else {
            switch_sdk = true;
            Log.e(TAG, "初始化头条");
            Log.d(TAG, "头条参数appid: " + adid);
            Log.d(TAG, "头条参数channel: " + channel);
            InitConfig config = new InitConfig("" + adid, channel);
            config.setUriConfig(0);
            // This logger discards every message the SDK sends to it.
            config.setLogger(new ILogger() {
                @Override
                public void log(String msg, Throwable e) {
                }
            });
            //开启游戏回传
            config.setEnablePlay(true);
            config.setAutoStart(true);
            // Reached only on the non-zero path, so AppLog is not initialised here when the ID is
            // missing.
            AppLog.init(context, config);
        }
    }

    /**
     * 打开头条开关
     *
     * @param flag
     */
    public static void openTTSwitch(boolean flag) {
        switch_sdk = flag;
    }

    /**
     * 登录统计
     *
     * @param method
     */
    public static void collectToutiaoLogin(String method) {
        if (switch_sdk) {
            Log.d(TAG, "统计头条登录");
            GameReportHelper.onEventLogin(method, true);
        }
    }

    /**
     * 设置账号登录ID
     *
     * @param username
     */
    public static void setUserUniqueID(String username) {
        if (switch_sdk) {
            Log.d(TAG, "统计头条setUserUniqueID");
            AppLog.setUserUniqueID(username);
        }
    }

    public static void collectToutiaoRegister(String method) {
        if (switch_sdk) {
            Log.d(TAG, "统计头条注册");
            GameReportHelper.onEventRegister(method, true);
        }
    }

    public static void collectToutiaoPay(String product_name, int product_number, String pay_way, String pay_money) {
        if (switch_sdk) {
            Log.d(TAG, "头条支付统计");
            // The product name fills the first three purchase fields, and the currency is fixed as
            // "¥". The int cast truncates the money toward zero, so "6.99" reports 6, and a
            // non-numeric string throws NumberFormatException.
            GameReportHelper.onEventPurchase(product_name, product_name, product_name, product_number, pay_way, "¥", true, (int) Double.parseDouble(pay_money));
        }
    }

    /**
     * 用户升级注册统计
     *
     * @param level
     */
    public static void roleUpdate(int level) {
        if (switch_sdk) {
            GameReportHelper.onEventUpdateLevel(level);
        }
    }

    public static void createRole(String gameRoleId) {
        if (switch_sdk) {
            GameReportHelper.onEventCreateGameRole(gameRoleId);
        }
    }


    /**
     * The manifest fallback runs only when sdk.properties gave 0. Any exception there, such as
     * missing metaData, is swallowed and 0 is returned.
     */
    public static int getAdid(Context context) {
        int adid = getPropertiesADID(context);
        if (adid == 0) {
            // sdk.properties 未配置时从 manifest meta-data 读取
            try {
                ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                adid = app.metaData.getInt(APPGAME_ADID);
            } catch (Exception e) {
            }
        }
        return adid;
    }

    /**
     * 获取获取放在sdk.properties内的appkey
     *
     * @param context
     * @return
     */
    private static String getPropAppKey(Context context) {
        Properties pro = new Properties();
        String prokey = "";
        try {
            InputStream is = context.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return prokey;
        }
        if (TextUtils.isEmpty(pro.getProperty(TT_APPKEY, "").trim())) {
            prokey = "";
        } else {
            prokey = pro.getProperty(TT_APPKEY, "").trim();
            prokey = DecryptUtil.decrypt(prokey);
            Log.e(TAG, "prokey read");
            // A decrypted value equal to the literal text "null" is treated as missing and
            // returned as an empty string.
            if ("null".equals(prokey)) {
                prokey = "";
            }
        }
        return prokey;
    }

    /**
     * Falls back to the manifest TT_APPKEY string only when the asset value is empty. A failed
     * manifest lookup returns an empty string, and the literal "null" is also turned into an empty
     * string.
     */
    public static String getAppkey(Context context) {
        String rkey = getPropAppKey(context);
        if (TextUtils.isEmpty(rkey)) {
            String prokey = "";
            try {
                ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                prokey = app.metaData.getString(TT_APPKEY);
            } catch (Exception e) {
                return prokey;
            }
            if ("null".equals(prokey)) {
                prokey = "";
            }
            rkey = prokey;
            Log.e(TAG, "prokey read");
        }

        return rkey;
    }


    /**
     * 从sdk.properties内获取appid
     *
     * @param context
     * @return
     */
    private static int getPropertiesADID(Context context) {
        int absid = 0;
        Properties pro = new Properties();
        try {
            InputStream is = context.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return absid;
        }
        if (!TextUtils.isEmpty(pro.getProperty(APPGAME_ADID, "").trim())) {
            String adid = pro.getProperty(APPGAME_ADID, "").trim();
            adid = DecryptUtil.decrypt(adid);
            // A decrypted value that is not a valid integer throws NumberFormatException. It is
            // not caught here or in getAdid, so it reaches initToutiao.
            absid = Integer.parseInt(adid);
            Log.e(TAG, "proadid:" + absid);
        }
        return absid;
    }

    /**
     * 获取放在sdk.properties内的TT_APPNAME  头条统计内的应用名称
     *
     * @param context
     * @return
     */
    private static String getTTAppNamePro(Context context) {
        // Falls back to getTTAppNameXml both when the asset cannot be read and when TT_APPNAME is
        // blank.
        Properties pro = new Properties();
        String prokey = "";
        try {
            InputStream is = context.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            prokey = getTTAppNameXml(context);
            return prokey;
        }
        if (TextUtils.isEmpty(pro.getProperty(TT_APPNAME, "").trim())) {
            prokey = getTTAppNameXml(context);
        } else {
            prokey = pro.getProperty(TT_APPNAME, "").trim();
            prokey = DecryptUtil.decrypt(prokey);
            Log.e(TAG, "头条参数appname:" + prokey);
        }
        return prokey;
    }

    /**
     * Uses the manifest meta-data TT_APPNAME. When that is empty or the lookup throws, it uses
     * DevicesUtil.getAppName, so the chain ends at the device-reported app name.
     */
    private static String getTTAppNameXml(Context context) {
        //获取app的名称
        String prokey = "";
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            prokey = app.metaData.getString(TT_APPNAME);
        } catch (Exception e) {
            prokey = DevicesUtil.getAppName(context);
            return prokey;
        }
        if (TextUtils.isEmpty(prokey)) {
            prokey = DevicesUtil.getAppName(context);
        } else {
            Log.e(TAG, "头条参数appname:" + prokey);
        }
        return prokey;
    }


    /**
     * 打开已打开界面更新激活时间
     *
     * @param context
     */
    public static void onResume(Context context) {
        // Unlike the event methods, these lifecycle calls go to AppLog whether or not switch_sdk
        // is set.
        AppLog.onResume(context);
    }

    /**
     * 将应用置于后台
     *
     * @param context
     */
    public static void onPause(Context context) {
        AppLog.onPause(context);
    }

}
