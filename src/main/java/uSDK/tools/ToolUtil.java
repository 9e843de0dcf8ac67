/*
 * Static helpers that connect a Cocos2d-x Android game to the platform: device identifiers,
 * vibration, clipboard, launching other apps, manifest permissions and install data. `init` must
 * run before any method that reads `sActivity`; otherwise those methods throw a
 * NullPointerException. Script callbacks work in two steps. `registerCall` maps a key to a
 * JavaScript function name, and `joinCall` turns that key and its arguments into a call string.
 * `onCall` then evaluates the string on the GL thread, which is how `getInstallData` returns its
 * result to script.
 */
package uSDK.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.game.fkxfj.R;

import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class ToolUtil {
    /**
     * Set by `init`. It supplies the context for system services, resources and identifiers.
     */
    public static Activity sActivity;
    /**
     * Maps a caller's key to a JavaScript function name. Registering the same key again replaces
     * the earlier name.
     */
    private static HashMap<String, String> call_map = new HashMap<>();

    /**
     * Example: after `registerCall("a", "cb")`, `joinCall("a", 0, "x'y")` gives `cb('0','x\'y') `
     * with a trailing space. Every argument goes through `String.valueOf`, so numbers and null
     * arrive in script as quoted strings.
     */
    public static String joinCall(String k, Object... objects) {
        String v = getCall(k);
        //如果为null的话直接返回，避免程序出现异常
        if (v == null) return null;
        v += "(";
        for (int i = 0; i < objects.length; i++) {
            String str = escapeJsString(String.valueOf(objects[i]));
            if (i == 0)
                v += "'" + str + "'";
            else v += ",'" + str + "'";
        }
        v += ") ";
        return v;
    }

    /**
     * Escapes text so it can sit inside a single-quoted JS literal. Both quote kinds and the
     * backslash are escaped, so no argument can end the literal early.
     */
    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Returns the telephony device id when readable and non-empty, otherwise
     * `Settings.Secure.ANDROID_ID`. A SecurityException from a missing permission is swallowed and
     * leads to the same fallback.
     */
    @SuppressLint("MissingPermission")
    public static String getUniqueIdentifier() {
        String serial_id = null;
        TelephonyManager tm = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            serial_id = tm.getDeviceId();
            if (serial_id != null) {
                Log.e("getUniqueIdentifier", serial_id);
            }
        } catch (SecurityException e) {
        }
        if (serial_id == null || serial_id.length() <= 0) {
            serial_id = Settings.Secure.getString(sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return serial_id;
    }

    public static String getIMEI() {
        TelephonyManager tm = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
        PackageManager pm = sActivity.getPackageManager();
        // Per-slot IMEIs are read only on API 23+, where `getPhoneCount` and `getDeviceId(int)`
        // exist. Older devices go straight to the fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < tm.getPhoneCount(); i++) {
                // The permission is checked again on every slot. Without it, that slot is skipped
                // and the loop continues.
                if (pm.checkPermission(Manifest.permission.READ_PHONE_STATE, sActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    String imei = null;
                    try {
                        imei = tm.getDeviceId(i);
                    } catch (SecurityException e) {
                    }
                    if (imei != null) {
                        Log.e("getIMEI", imei);
                    }
                    // The first non-empty slot wins and is returned URL-encoded. If encoding
                    // throws, the empty builder returns "".
                    if (!TextUtils.isEmpty(imei)) {
                        StringBuilder deviceId = new StringBuilder();
                        try {
                            deviceId.append(URLEncoder.encode(imei, "UTF-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return deviceId.toString();
                    }
                }
            }
        }
        // Reached when no slot yields an IMEI or the API level is below 23.
        return getUniqueIdentifier();
    }

    public static String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 counts; any other interface is skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // `%02X` on a byte prints its unsigned value, so 0xAB gives "AB:" and not a
                    // sign-extended form.
                    res1.append(String.format("%02X:", b));
                }
                if (0 < res1.length()) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                // Example: bytes 0A 1B 2C 3D 4E 5F become "0A:1B:2C:3D:4E:5F", and this line turns
                // that into "0a1b2c3d4e5f".
                return res1.toString().toLowerCase().replace(":", "");
            }
        } catch (Exception e) {
        }
        // Returned when no wlan0 interface exists or enumeration throws. Unlike the success path,
        // it keeps its colons.
        return "02:00:00:00:00:00";
    }

    public static String getDeviceId() {
        // Concatenates the identifier and the MAC string with no separator.
        return String.format("%s%s", getUniqueIdentifier(), getMacAddress());
    }

    /**
     * 震动
     *
     * @param vibrate 震动时间，单位毫秒，为0时震动1000毫秒
     */
    public static void vibrate(String vibrate) {
        Log.e("Vibrate Time = ", vibrate);
        // Non-numeric input throws NumberFormatException, which reaches the caller.
        long tmp = Long.parseLong(vibrate);
        Vibrator vibrator = (Vibrator) sActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(tmp == 0 ? 1000 : tmp);
    }

    public static void setClipboard(final String text) {
        Log.e("setClipboard", text);
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) sActivity.getSystemService(Context.CLIPBOARD_SERVICE); //获取剪切板管理器
                    ClipData clipData = ClipData.newPlainText("Label", text);
                    clipboardManager.setPrimaryClip(clipData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing when `func` has no registered name. Otherwise the built string is evaluated
     * later on the GL thread, where the Cocos2d-x JavaScript engine runs.
     */
    private static void onCall(String func, Object... args) {
        final String eStr = joinCall(func, args);
        Log.e("openInstall", "onCall: " + eStr);
        if (eStr == null) return;
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(eStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static boolean checkAppInstalled(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // Flags of 0 fetch only the basic package info. NameNotFoundException means the
            // package is absent, so the method returns false.
            packageInfo = Cocos2dxActivity.getContext().getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    public static void openApp(String packageName) {
        PackageManager packageManager = Cocos2dxActivity.getContext().getPackageManager();
        // Returns null when the package is missing or has no launcher activity; the method then
        // returns without starting anything.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) return;
        // NEW_TASK with RESET_TASK_IF_NEEDED starts the target app in its own task, or brings that
        // task to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Cocos2dxActivity.getContext().startActivity(intent);
    }

    public static String[] getManifestPermissions(Context context) {
        String[] permissions = new String[0];
        try {
            PackageManager pm = context.getPackageManager();
            // Looks up the package name from `Cocos2dxHelper`, not from `context`. Only
            // `context`'s PackageManager is used.
            PackageInfo packageInfo = pm.getPackageInfo(Cocos2dxHelper.getPackageName(), PackageManager.GET_PERMISSIONS);
            // Android leaves `requestedPermissions` null when the manifest requests none, so
            // callers can get null as well as the empty default.
            permissions = packageInfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }
        return permissions;
    }

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getAppName() {
        return sActivity.getString(R.string.app_name);
    }

    public static String getCall(String call) {
        return call_map.get(call);
    }

    public static int getChannelID() {
        // Always returns the same fixed value.
        return 1001;
    }

    public static void getInstallData() {
        // The result arrives asynchronously through the adapter.
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                Log.d("OpenInstall", "getInstall : installData = " + appData.toString());
                //获取渠道数据
                String channelCode = appData.getChannel();
                //获取自定义数据
                String bindData = appData.getData();
                // Forwards to the script function registered under "openInstallCallback", passing
                // '0' and the custom data as quoted strings. If nothing is registered under that
                // key, the data is dropped.
                onCall("openInstallCallback", 0, appData.getData());
            }
        });
    }

    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static void init(Activity activity) {
        // Must be called before every method that uses `sActivity`, typically from the game
        // activity's startup.
        sActivity = activity;
    }

    public static void registerCall(String method, String func_name) {
        // Must be called before the matching `joinCall` or `onCall`, which return null or do
        // nothing for unknown keys.
        call_map.put(method, func_name);
    }
}
