/*
 * Exposes SDK functions to the JavaScript of a WebView shown in a payment dialog. The page reads
 * the stored token, device traits and dialog height, asks to close or resize the dialog, and hands
 * back payment events and order results. WebView calls these methods on its own bridge thread
 * rather than the UI thread, so closing and resizing are posted to the main looper. The context,
 * dialog and pay info from the constructor are shared by every call.
 */
package com.cs.csgamesdk.js;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.SdkPropertiesUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.v2.PayStatusResult;
import com.cs.csgamesdk.util.v2.WebViewSizeUtil;

/**
 * 描述：js调用sdk
 */
public class JSApiImpl {
    private static final String TAG = "4366:" + JSApiImpl.class.getSimpleName();
    private Context context;
    private Dialog dialog;
    private CSGamePayInfo payInfo;

    public JSApiImpl(Context context, Dialog dialog, CSGamePayInfo payInfo) {
        this.context = context;
        this.dialog = dialog;
        this.payInfo = payInfo;
    }

    /**
     * JS调用，在主线程关闭dialog
     */
    @JavascriptInterface
    public void closeUI(String json) {
        // Views may not be touched from the bridge thread, so dismissal runs on the main thread;
        // the json argument is not read, and the isShowing check makes a repeated close harmless.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * JS调用,获取accessToken
     *
     * @return accessToken
     */
    @JavascriptInterface
    public String getAccessToken() {
        // When nothing is stored under the key, the empty default comes back rather than null.
        return (String) SharedPreferenceUtil.getPreference(context, "accessToken", "");
    }

    @JavascriptInterface
    public void changeDialogSize(float cssHeight) {
        Log.d(TAG, "changeDialogSize: " + cssHeight);
        // The resize happens only when the configured pay theme is not "1"; with theme "1" the
        // call only logs and the dialog keeps its size.
        if (!"1".equals(SdkPropertiesUtil.getPayTheme(context))) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // 根据返回的cssHeight设置dialog
                    WebViewSizeUtil.changeSize(dialog, cssHeight);
                }
            });
        }
    }

    /**
     * @return dialog高度
     * JS调用，告诉外部dialog高度
     */
    @JavascriptInterface
    public int getDialogHeight() {
        // Read directly on the bridge thread, not posted, so the script gets the height as a
        // synchronous return value.
        return WebViewSizeUtil.getDialogHeight(dialog);
    }

    /**
     * JS调用，是否模拟器
     *
     * @return 是否模拟器
     */
    @JavascriptInterface
    public boolean isEmulator() {
        return EmulatorDetector.isEmulator(context);
    }

    /**
     * @return 是否竖屏
     */
    @JavascriptInterface
    public boolean isPortrait() {
        return CommonUtil.getScreenDirection(context) == Configuration.ORIENTATION_PORTRAIT;
    }


    /**
     * JS调用，显示Toast
     *
     * @param msg Toast内容
     */
    @JavascriptInterface
    public void showToast(String msg) {
        Log.i(TAG, "showToast from js: " + msg);
        CommonUtil.showToast(context, msg);
    }

    /**
     * 小程序支付
     */
    @JavascriptInterface
    public void miniAppPay() {
        Log.d(TAG, "miniAppPay");
    }

    /**
     * @param action      上报事件
     * @param description 上报描述
     */
    @JavascriptInterface
    public void reportPayment(String action, String description) {
        // Forwards to Report, which drops the event if reporting is not yet initialised.
        Report.report(action, description);
    }

    /**
     * @param code result code
     * @param msg  result msg
     * @param data result data
     */
    @JavascriptInterface
    public void payOrderStatus(int code, String msg, String data) {
        Log.d(TAG, "payOrderStatus() called with: code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
        // A fresh PayStatusResult is built for each call, so every result the page sends is
        // handled against the payInfo this bridge was created with.
        new PayStatusResult(context, payInfo).invoke(code, msg, data);
    }


}
