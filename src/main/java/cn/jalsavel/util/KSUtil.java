/*
 * Static helpers for the SDK: debug logging under one tag, a persisted per-install random id, app
 * and device details from PackageManager and Build, and local broadcasts whose payload is kept
 * under the "data" extra.
 */
package cn.jalsavel.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.Serializable;
import java.util.UUID;

/**
 * SDK工具类：日志、设备与应用信息、本地广播
 */
public class KSUtil {

    /**
     * Every print call logs under this tag at debug level.
     */
    private static final String TAG = "KSSDK";

    public static void print(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * 设备唯一标识（首次生成后保存，重启应用不变）
     */
    public static String getUniqueId(Context context) {
        // The id lives in the private "ksSdk" preferences, so it lasts across restarts but is lost
        // when app data is cleared or the app is reinstalled.
        SharedPreferences sp = context.getSharedPreferences("ksSdk", Context.MODE_PRIVATE);
        String id = sp.getString("uniqueId", null);
        // Only the first call generates a random UUID; later calls read the stored value.
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply() writes in the background, so this call returns without waiting for the disk
            // write.
            sp.edit().putString("uniqueId", id).apply();
        }
        return id;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersion(Context context) {
        try {
            // StringUtil.getString turns a null versionName into "".
            return StringUtil.getString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            // Any failure, such as the package not being found, gives an empty version.
            return "";
        }
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 发送本地广播，数据放在extra "data"中
     */
    public static void sendBroadcast(Context context, String action, Object data) {
        Intent intent = new Intent(action);
        if (data != null) {
            // data must be Serializable; receivers such as KSConversationActivity read it back
            // with getSerializableExtra("data").
            intent.putExtra("data", (Serializable) data);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
