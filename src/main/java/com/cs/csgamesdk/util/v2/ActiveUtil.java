/*
 * Reports device activation and game-entry events to the report endpoints. active() obtains a
 * unique id asynchronously and builds a device profile map. It signs the map with an MD5 over key,
 * game id, device id, referer and seconds time, then serialises and RSA-encrypts it into a single
 * data field. That field is posted only when the 3-second throttle allows and
 * SPConfigUtil.needActive agrees; a code-1 reply saves data_active. enterGame() builds a similarly
 * signed map with the player name and server, resolves the device id synchronously, and posts it
 * unencrypted with no callback or gating. Both read settings from the global
 * CSGameSDK.mGameParams.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 激活上报工具类 V2
 */
public class ActiveUtil {
    public static final String TAG = "sdk:ActiveUtil";

    /**
     * Shared by every active() call in the process. Its starting value of 0 means the first call
     * is never throttled.
     */
    private static long lastActiveTime = 0;

    /**
     * The timestamp is moved only when a call is allowed, so rejected calls do not extend the
     * window. After a pass at time T, a call at T+2s is rejected and one at T+3.5s passes.
     */
    private static boolean isTooQuick() {
        boolean isTooQuick = false;
        if (System.currentTimeMillis() - lastActiveTime < 3 * 1000) {
            isTooQuick = true;
        } else {
            lastActiveTime = System.currentTimeMillis();
        }
        return isTooQuick;
    }

    /**
     * 游戏激活
     * @param context 上下文
     */
    public static void active(final Context context) {
        // The unique id arrives in msg and is used only when no IMEI is available. If the id
        // cannot be obtained, no report is sent.
        UniqueIDUtil.getUniqueId(context, new CSCallback<String>() {
            @Override
            public void onSuccess(int code, String msg) {
                Map<String, Object> params = new HashMap<>();
                // Seconds timestamp: the first 10 digits of the millisecond clock.
                String time = (System.currentTimeMillis() + "").substring(0, 10);
                String referer = CSGameSDK.mGameParams.getReferer();
                String device_imei = DeviceManager.getInstance().getImei(context);
                if(TextUtils.isEmpty(device_imei)) {
                    device_imei = msg;
                }

                String game = CSGameSDK.mGameParams.getGameId();
                params.put("do", "device_data");
                String key = "YOUR_SIGN_KEY";
                params.put("time", time);
                // The sign is the MD5 of the key, game id, device id, referer and time,
                // concatenated in that order with no separator. Changing any of these values or
                // their order changes the signature.
                params.put("sign", MD5.getMD5(key + game + device_imei + referer + time));
                params.put("game", CSGameSDK.mGameParams.getGameId());
                params.put("platform", 3);
                params.put("uuid", DevicesUtil.getUUID(context));
                params.put("device_imei", device_imei);
                // oaid
                params.put("device_oaid", OaIdUtils.getOAID());
                params.put("device_brand", DevicesUtil.getBrand());
                params.put("referer", referer);
                params.put("ad_param", CSGameSDK.mGameParams.getAd_param());
                params.put("device_model", DevicesUtil.getPhoneModel());
                params.put("device_resolution", DevicesUtil.getDisplay(context));
                params.put("is_emulator",EmulatorDetector.isEmulator(context) ? 1 : 0);
                // 手机系统版本号
                params.put("device_os", DevicesUtil.getSysVersion());
                params.put("device_carrier", DevicesUtil.getCarrierType(context));
                params.put("device_network", DevicesUtil.buildNetworkState(context));

                // The whole profile is flattened to one string and encrypted, so the server
                // receives it only as the data field.
                String param = HttpUtil.prepareParam(params);
                Map<String, Object> param2 = new HashMap<>();
                param2.put("data", RsaTool.encrypt(param));
                // This outer timestamp is in milliseconds, while the signed time inside is in
                // seconds.
                param2.put("timestamp", "" + System.currentTimeMillis());

                // The throttle is checked only after the payload has been built, so a rejected
                // call discards that work. isTooQuick also resets the window whenever it passes,
                // even if needActive then declines.
                if(ActiveUtil.isTooQuick()) {
                    Log.w(TAG, "重复上报激活，不算数！！！");
                } else if (SPConfigUtil.needActive(context)) {
                    HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/report/deviceActive", param2, null, new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String response) {
                            Response data = JSON.parseObject(response, Response.class);
                            // Only code "1" saves data_active. Other codes and a cancel store
                            // nothing here.
                            if (data.getCode().equals("1")) {
                                Log.i(TAG, "激活游戏成功");
                                SharedPreferenceUtil.savePreference(context, "data_active", true);
                            }
                        }
                        @Override
                        public void onCancel() {
                            Log.e(TAG, "激活游戏失败");
                        }
                    });
                } else {
                    Log.w(TAG, "has active in master");
                }
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "设备激活失败");
            }
        });
    }

    /**
     * 上传游戏进入数据
     * @param context
     * @param playerInfo
     */
    public static void enterGame(Context context, PlayerInfo playerInfo) {
        Map<String, Object> params = new HashMap<>();
        String time = (System.currentTimeMillis() + "").substring(0, 10);
        String referer = CSGameSDK.mGameParams.getReferer();
        String device_imei = DeviceManager.getInstance().getImei(context);
        if(TextUtils.isEmpty(device_imei)) {
            // Uses the synchronous getUniqueId overload, unlike active(), which waits for a
            // callback.
            device_imei = UniqueIDUtil.getUniqueId(context);
        }

        String game = CSGameSDK.mGameParams.getGameId();
        params.put("do", "enter_data");
        params.put("username", playerInfo.getUserName());
        String key = "YOUR_SIGN_KEY";
        params.put("time", time);
        // The same sign formula as active(); the reports are told apart by the do field.
        params.put("sign", MD5.getMD5(key + game + device_imei + referer + time));
        params.put("game", CSGameSDK.mGameParams.getGameId());
        params.put("platform", 3);
        params.put("device_imei", device_imei);

        // oaid
        params.put("device_oaid", OaIdUtils.getOAID());

        params.put("referer", referer);
        params.put("_server", CSGameSDK.mGameParams.getDeveloperServer());
        params.put("ad_param", CSGameSDK.mGameParams.getAd_param());
        params.put("device_model", DevicesUtil.getPhoneModel());
        params.put("device_resolution", DevicesUtil.getDisplay(context));
        params.put("device_os", DevicesUtil.getSysVersion());
        params.put("is_emulator",EmulatorDetector.isEmulator(context) ? 1 : 0);
        params.put("device_carrier", DevicesUtil.getCarrierType(context));
        params.put("device_network", DevicesUtil.buildNetworkState(context));
        // Posted with a null callback, so the reply is ignored. There is no throttle or needActive
        // gate, so every call sends a report.
        HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/report/enterGame", params, null, null);
    }
}
