/*
 * Decides whether the app runs in an emulator and whether login or registration should be blocked
 * there. isEmulator runs a chain of device checks once per process and stores the verdict in
 * preferences; later calls read the stored verdict back. check uses that verdict. A real device is
 * never limited. On an emulator, it posts the game id and parent id to the game-config endpoint
 * and reports the server's login or register limit to the DetectCallback. On failure or cancel,
 * registration is limited and login is not.
 */
package com.cs.csgamesdk.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.emultor.EasyProtectorLib;
import com.cs.csgamesdk.util.emultor.EmulatorCheckCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 模拟器检测类
 */
public class EmulatorDetector {

    /**
     * In-memory only, so it resets with the process. The first isEmulator call in a process always
     * reruns detection and overwrites the stored verdict.
     */
    private static boolean isChecked = false;
    private static final String EMULATOR_CHECKED = "emulator_checked";
    /**
     * Internal action codes passed as check's flag. They select which server limit is reported.
     */
    private static final int login = 0;
    private static final int register = 1;

    /**
     * Receives the verdict asynchronously after a network call on an emulator, or synchronously on
     * a real device.
     */
    public interface DetectCallback {
        void hasLimited(boolean isLimited);
    }

    public static void isRegisterLimited(final Context context, DetectCallback callback) {
        check(context, callback, register);
    }

    public static void isLoginLimited(final Context context, DetectCallback callback) {
        check(context, callback, login);
    }



    /**
     * Returns silently with no callback when context or callback is null, so callers must not wait
     * on a result in that case.
     */
    private static void check(final Context context, final DetectCallback callback, final int flag) {
        if (context == null || callback == null) {
            return;
        }
        // This call and the one below each go through isEmulator. On a fresh process the log call
        // runs detection and sets isChecked, and the branch then reads the saved preference.
        Log.d("4366","模拟器："+isEmulator(context));
        if (isEmulator(context)) { //是模拟器，去校验后台配置
            Map<String, Object> params = new HashMap<>();
            params.put("game_id", CSGameSDK.mGameParams.getGameId());
            params.put("game_pid", SPConfigUtil.getParentId(context));

            HttpAsyncTask.newInstance().doPost(context, "https://mlapi.gamesdk.example/sdk/gameConf", params, "正在处理...", new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject result = new JSONObject(response);
                        // Only code "1" counts as success. Any other code limits registration
                        // only, the same as a cancel.
                        if ("1".equals(result.optString("code"))) {
                            // optJSONObject returns null for a missing level, and the chained call
                            // then throws. The catch below handles that, so a success response
                            // without GameOftenConfig limits registration but not login.
                            int virtual_login_limit = result.optJSONObject("data").optJSONObject("game").optJSONObject("GameOftenConfig").optInt("virtual_login_limit"); //登录限制
                            int virtual_reg_limit = result.optJSONObject("data").optJSONObject("game").optJSONObject("GameOftenConfig").optInt("virtual_reg_limit"); //注册限制

                            // A limit value of exactly 1 blocks. 0, a missing key (optInt gives 0)
                            // or any other number allows.
                            if (flag == login) {
                                callback.hasLimited(virtual_login_limit == 1);
                            } else if (flag == register) {
                                callback.hasLimited(virtual_reg_limit == 1);
                            }
                        } else {
                            callback.hasLimited(flag == register);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse failure is lenient for login and strict for registration.
                        if (flag == login) {
                            callback.hasLimited(false);
                        } else if (flag == register) {
                            callback.hasLimited(true);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    // A cancelled request gets the same split: registration is blocked and login
                    // is allowed.
                    callback.hasLimited(flag == register);
                }
            });
        } else { //不是模拟器 不限制
            callback.hasLimited(false);
        }
    }


    /**
     * 检测是否是模拟器
     *
     * @param context
     * @return
     */
    public static boolean isEmulator(Context context) {
        // On later calls the cached preference is read with default false, so a missing stored
        // value counts as a real device.
        boolean result;
        if (isChecked) {
            result = (boolean) SharedPreferenceUtil.getPreference(context, EMULATOR_CHECKED, false);
        } else {
            isChecked = true;
            // The checks are OR-ed and short-circuit. Once one returns true, the later ones
            // (including the process spawn in isLanDie) do not run. A device lacking camera flash
            // or a named Bluetooth adapter is treated as an emulator.
            result = EasyProtectorLib.checkIsRunningInEmulator(context, new EmulatorCheckCallback() {
                @Override
                public void findEmulator(final String emulatorInfo) {
                    Log.d("4366", "设备信息: " + emulatorInfo);
                }
            }) || checkPlatform() || checkFlavor() || checkFile()|| notHasBlueTooth()||!supportCameraFlash(context) || isLanDie();

            // Persisting the verdict lets later calls in this process skip every check.
            SharedPreferenceUtil.savePreference(context, EMULATOR_CHECKED, result);
        }
        return result;
    }

    /**
     *  判断是否支持闪光灯，只有支持闪光灯的手机才是真机
     */
    private static boolean supportCameraFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     *  判断是否支持蓝牙，所有真机都支持蓝牙
     */
    private static boolean notHasBlueTooth() {
        // True when there is no default adapter or its name is empty. Any exception leaves it
        // false, i.e. "has Bluetooth".
        boolean ret = false;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && !TextUtils.isEmpty(adapter.getName())) {
            } else {
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    private static boolean checkPlatform() {
        boolean result = false;
        // getProperty turns empty values into null, so a missing or blank property skips the
        // switch and returns false.
        String board = getProperty("ro.hardware");
        if (board != null) {
            String l_board = board.toLowerCase();
            Log.w("4366", "ro.hardware: " + l_board);
            // Only exact matches of the lower-cased value count. For example, "VBOX86" becomes
            // "vbox86" and matches, while "vbox86p" does not.
            switch (l_board) {
                case "android_x86":
                case "vbox":
                case "intel":
                case "cancro":
                case "mumu":
                case "nox":
                case "ttvm":
                case "vbox86":
                case "ttvm_x86":
                    result = true;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    private static boolean checkFlavor() {
        boolean result = false;
        // Compared the same way as ro.hardware: lower-cased, and exact match only.
        String flavor = getProperty("ro.build.flavor");
        if (flavor != null) {
            String l_flavor = flavor.toLowerCase();
            Log.w("4366", "ro.build.flavor: " + l_flavor);
            switch (l_flavor) {
                case "aosp_shamu-user":
                case "aosp-user":
                case "vbox":
                case "sdk_gphone":
                    result = true;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    private static boolean checkFile() {
        // Starts true so the loop can return it on the first path that exists. It is set false
        // only after every path is missing.
        boolean result = true;

        // 模拟器特有的文件路径
        String files[] = {
                "/sys/module/vboxguest",
                "/sys/module/vboxsf",
                "/system/app/com.mumu.launcher/com.mumu.launcher.apk",
                "/system/bin/TianTian.ini",
                "/system/bin/microvirtd",
                "/system/priv-app/com.bluestacks.settings/com.bluestacks.settings.apk",
                "/storage/emulated/0/Android/data/com.bignox.app.store.hd",
                "/init.shamu.rc",
        };


        File file;
        for (String str : files) {
            file = new File(str);
            if (file.exists()) {
                Log.w("4366", "checkFile: " + str);
                return result;
            }
        }
        result = false;
        return result;
    }

    private static boolean isLanDie(){
        // True only if find's output contains the given module path.
        return checkFileByCommond("find /sys -name bst*", "/sys/module/bstinput");
    }

    private static boolean checkFileByCommond(String cmd, String contentCheck) {
        boolean ret = false;
        String output = "";
        try {
            // The command is split on spaces and run without a shell, so "bst*" reaches find
            // literally and find applies it as its own -name pattern. stderr is merged into the
            // output.
            Process process = new ProcessBuilder(cmd.split(" ")).redirectErrorStream(true).start();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            char[] buffer = new char[1024 * 4];
            int len;
            // Reads until end of stream before waitFor, so the child cannot block on a full output
            // pipe.
            while ((len = bufferedReader.read(buffer)) > 0) {
                stringBuilder.append(buffer, 0, len);
            }
            bufferedReader.close();
            process.waitFor();
            output = stringBuilder.toString();
            Log.w("4366", "test: " + output);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        // If starting or reading the process failed, output stays empty and the result is false.
        if (output.length() != 0 && output.contains(contentCheck)) {
            ret = true;
        }
        return ret;
    }

    private static String getProperty(String key) {
        String property = null;
        try {
            @SuppressLint("PrivateApi")
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            // Calls the hidden SystemProperties.get(String) through reflection. Any failure leaves
            // property null.
            Object object = SystemProperties.getMethod("get", String.class).invoke(null, key);
            if (object != null) {
                property = (String) object;
            }
        } catch (Exception ignored) {
        }
        // Normalizes "" to null so callers need only a null check.
        if (TextUtils.isEmpty(property)) {
            property = null;
        }
        return property;
    }
}
