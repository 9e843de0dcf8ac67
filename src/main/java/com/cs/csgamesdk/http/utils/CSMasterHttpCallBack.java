/*
 * Defines the two callbacks every request must handle, plus a default reaction to an expired login
 * that shows a message and may broadcast a logout.
 */
package com.cs.csgamesdk.http.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;

import org.json.JSONObject;

/**
 * 网络请求回调，均在主线程执行
 */
public abstract class CSMasterHttpCallBack {

    /**
     * Receives the raw body of a 200 reply whose JSON code is not "401".
     */
    public abstract void onResponse(String response);

    /**
     * HttpAsyncTask also calls this when all retries fail, not only on cancel.
     */
    public abstract void onCancel();

    /**
     * 服务端返回登录凭证失效：提示并退出登录
     */
    public void onTokenExpired(String response) {
        // Stays empty if the body is not JSON or has no msg, so the fallback text is shown
        // instead.
        String msg = "";
        try {
            msg = new JSONObject(response).optString("msg");
        } catch (Exception ignored) {
        }
        CommonUtil.showMessage(CSGameSDK.rpContext, TextUtils.isEmpty(msg) ? "登录状态已失效，请重新登录" : msg);
        // The logout broadcast is sent only while logged in and with a context; the message above
        // is shown either way.
        if (CSGameSDK.isLogined && CSGameSDK.rpContext != null) {
            CSGameSDK.rpContext.sendBroadcast(new Intent("com.hjq.game.logout"));
        }
    }
}
