/*
 * Runs a two-step login over HTTP. login2AppGame checks connectivity, shows a progress dialog and
 * posts the credentials with device details to MasterHttp.URL_TEST_LOGIN. A reply whose code is
 * "1" passes its data object to getUserInfo, which posts it URL-encoded to the verify URL and
 * leaves JsonParseUtil to deliver the final result. Every other reply or cancel reports onFailed.
 * With no network it only shows a toast and never calls back.
 */
package com.lib.yymaster.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lib.yymaster.sdk.MasterSDK;
import com.ralleren.master.callback.MasterCallBack;
import com.ralleren.master.contacts.MasterError;
import com.ralleren.master.callback.MasterHttpCallBack;
import com.ralleren.master.entity.MasterErrorInfo;
import com.ralleren.master.entity.user.MasterGotUserInfo;
import com.ralleren.master.http.MasterAsyTask;
import com.ralleren.master.http.MasterHttp;
import com.ralleren.master.utils.ConfigUtil;
import com.ralleren.master.utils.DevicesUtil;
import com.ralleren.master.utils.JsonParseUtil;
import com.ralleren.master.utils.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {
    private static final String TAG = "MasterSDK:LoginUtil";
    private Context context;
    /**
     * Written by login2AppGame and read only by getUserInfo's handlers; the step-one handlers use
     * the parameter of the same name, so a second call on this instance redirects any pending
     * step-two result.
     */
    private MasterCallBack<MasterGotUserInfo> masterLoginCallBack;

    public LoginUtil(Context context) {
        this.context = context;
    }

    /**
     * 基于Appgame游戏的登陆
     */
    public void login2AppGame(String userName, String userPsw, MasterCallBack<MasterGotUserInfo> masterLoginCallBack) {
        this.masterLoginCallBack = masterLoginCallBack;
        // Without a network it returns after a toast and never calls the callback.
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            return;
        }
        final ProgressDialog dialog = showProgress("正在登陆..");
        Map<String, Object> map = new HashMap<>();
        map.put("username", userName);
        map.put("password", userPsw);
        map.put("device_imei", DevicesUtil.getIMEI(context));
        map.put("platform", "android");
        map.put("device_os", DevicesUtil.getSysVersion());
        map.put("device_brand", DevicesUtil.getBrand());
        map.put("device_model", DevicesUtil.getPhoneModel());
        map.put("device_network", DevicesUtil.buildNetworkState(context));
        map.put("referer", "sdk_test");
        map.put("game_id", ConfigUtil.getAppgameAppId(context));

        Log.d(TAG, "login2AppGame: " + MasterHttp.URL_TEST_LOGIN);
        // A copy without the password is logged; map itself still carries the password in the
        // request.
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("password");
        Log.d(TAG, "login2AppGame: " + logMap.toString());

        MasterAsyTask asyHttpTask = MasterAsyTask.newInstance();
        asyHttpTask.doPost(MasterHttp.URL_TEST_LOGIN, map, new MasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "onResponse: " + response);
                dialog.dismiss();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // Only a code of "1" continues; a missing code or data key throws
                    // JSONException, which the catch reports as CODE_LOGIN_FAILED.
                    if (jsonObj.getString("code").equals("1")) {
                        Log.e("tag", "模拟登录成功：" + response);
                        getUserInfo(jsonObj.getJSONObject("data").toString());
                    } else {
                        masterLoginCallBack.onFailed(new MasterErrorInfo(MasterError.CODE_LOGIN_FAILED, MasterError.MSG_LOGIN_FAILED));
                    }
                } catch (JSONException e) {
                    Log.e("tag", "json解析失败：" + e.toString());
                    masterLoginCallBack.onFailed(new MasterErrorInfo(MasterError.CODE_LOGIN_FAILED, MasterError.MSG_LOGIN_FAILED));
                }
            }

            @Override
            public void onCancel() {
                // A step-one cancel reports CODE_LOGIN_CANCEL, whereas a step-two cancel reports
                // CODE_LOGIN_FAILED.
                Log.e("tag", "模拟登录失败：");
                dialog.dismiss();
                masterLoginCallBack.onFailed(new MasterErrorInfo(MasterError.CODE_LOGIN_CANCEL, MasterError.MSG_LOGIN_CANCEL));
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(String loginMsg) {
        final ProgressDialog dialog1 = showProgress("获取用户信息..");
        Map<String, Object> map = new HashMap<>();
        map.put("channel_code", MasterSDK.getInstance().getChannelName());
        // Every Java platform must support UTF-8; if encoding still failed, login_data would be
        // missing from the request.
        try {
            map.put("login_data", URLEncoder.encode(loginMsg, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("game_id", ConfigUtil.getAppgameAppId(context));
        map.put("referer_param", "");
        map.put("uuid", "");
        map.put("ad_param", "");
        map.put("device_imei", DevicesUtil.getIMEI(context));
        map.put("device_os", DevicesUtil.getSysVersion());
        map.put("device_network", DevicesUtil.buildNetworkState(context));
        map.put("device_model", DevicesUtil.getPhoneModel());


        MasterAsyTask asyHttpTask = new MasterAsyTask();
        asyHttpTask.doPost(MasterHttp.getUrlLoginVerify(), map, new MasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                dialog1.dismiss();
                try {
                    // The callback is handed on and JsonParseUtil decides which of its methods to
                    // call; only a JSONException it throws is turned into onFailed here.
                    JsonParseUtil.parseLoginResponse(response, masterLoginCallBack);
                } catch (JSONException e) {
                    Log.e("tag", e.toString());
                    dialog1.dismiss();
                    masterLoginCallBack.onFailed(new MasterErrorInfo(MasterError.CODE_LOGIN_FAILED, MasterError.MSG_LOGIN_FAILED));
                }
            }

            @Override
            public void onCancel() {
                dialog1.dismiss();
                masterLoginCallBack.onFailed(new MasterErrorInfo(MasterError.CODE_LOGIN_FAILED, MasterError.MSG_LOGIN_FAILED));
            }
        });
    }

    //展示显示
    private ProgressDialog showProgress(String text) {
        // Shown at once and non-cancelable, so it stays until the caller dismisses it; context
        // must be able to host a dialog window, such as an Activity.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(text);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

}
