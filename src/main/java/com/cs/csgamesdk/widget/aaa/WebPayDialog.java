/*
 * Shows a payment web page inside a dialog whose WebView has JavaScript, DOM storage and file
 * access enabled and a "CSImpl" JavaScript bridge attached. buildPayUrl turns the pay info, the
 * customer-service QQ, the SDK game params and several device identifiers into a query string on a
 * fixed payment page, and loadDatas loads it. A custom WebViewClient then decides each navigation:
 * wallet-app schemes go to the system as view intents, http(s) links are reloaded in place with a
 * fixed Referer, and one server URL closes the dialog. setPayInfo must run before loadDatas, since
 * both the bridge and the URL read payInfo.
 */
package com.cs.csgamesdk.widget.aaa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.KefuBean;
import com.cs.csgamesdk.js.JSApiImpl;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.HttpUtils;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.util.ads.ToutiaoSDKUtil;
import com.cs.csgamesdk.widget.BaseWebviewDialog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPayDialog extends BaseWebviewDialog {
    public static final String TAG = "sdkvendor:WebPayDialog";

    private Context context;
    /**
     * Null until setPayInfo is called; loadDatas and buildPayUrl dereference it without checks.
     */
    private CSGamePayInfo payInfo;

    public WebPayDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setPayInfo(CSGamePayInfo payInfo) {
        this.payInfo = payInfo;
    }

    @Override
    protected boolean isHeadShow() {
        return false;
    }

    @Override
    protected void loadDatas() {
        // Settings are applied before the bridge is added and the page loads, so the first load
        // already runs with them; text zoom fixed at 100 keeps the page layout independent of the
        // system font scale.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setDomStorageEnabled(true);
        // The bridge receives this dialog and the current payInfo, so page scripts calling CSImpl
        // act on this order; it is registered before loadWebview so it is present when the page
        // first loads.
        JSApiImpl jsApi = new JSApiImpl(context, this, payInfo);
        webView.addJavascriptInterface(jsApi, "CSImpl");
        String url = buildPayUrl();
        loadWebview(url);
    }

    @Override
    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "shouldOverrideUrlLoading: " + url);

                // Matched anywhere in the URL, so any link containing this text closes the dialog
                // without being loaded.
                if (url.contains("last_server.php")) {
                    dismiss();
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // startActivity throws when no installed app handles the scheme; the exception
                    // is only logged and the page stays where it was.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());

                    }
                } else if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());

                    }
                } else if (url.startsWith("mqqapi://forward/url?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());

                    }
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "https://mlapi.sdkvendor.example/");
                    view.loadUrl(url, extraHeaders);//加载需要显示的网页
                }

                return true;
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels the load on any certificate error instead of proceeding, so such a page
                // is not shown.
                handler.cancel();
            }
        };
    }

    /**
     * 加载的请求
     */
    private String buildPayUrl() {
        // Query parameters: union and cp are fixed, the rest come from payInfo, KefuBean and
        // device utilities.
        Map<String, String> params = new HashMap<>();

        params.put("user_id", payInfo.getUserId());
        params.put("username", payInfo.getUsername());
        params.put("amount", payInfo.getTotal_fee());
        params.put("gid", payInfo.getGameID());
        params.put("union", "1");
        params.put("qq", KefuBean.getInstance().getQq());
        params.put("_sid", payInfo.getServer());
        params.put("_server_name", payInfo.getServer_name());
        params.put("game_role", payInfo.getRoleName());
        // Only extra_info is URL-encoded here, before the whole map goes through
        // HttpUtils.getRequestData.
        params.put("extra_info", URLEncoder.encode(payInfo.getExtra_info()));

        // Falls back to "1" when no pay version is reported, so an empty result gives version=1.
        if (TextUtils.isEmpty(DevicesUtil.getPayVersion(context))) {
            params.put("version", "1");
        } else {
            params.put("version", DevicesUtil.getPayVersion(context));
        }

        params.put("cp", "sdkvendor");

        String url;

        JSONObject data = new JSONObject();
        try {
            data.put("referer", CSGameSDK.mGameParams.getReferer());
            // Casts context to Activity, so the dialog must be built with an Activity; any other
            // Context throws ClassCastException, which the JSONException catch does not handle.
            data.put("package", DevicesUtil.getPackgeName((Activity) context));
            data.put("appId", ToutiaoSDKUtil.getAdid(context));
            data.put("appKey", ToutiaoSDKUtil.getAppkey(context));

            // 获取IMEI
            String device_imei = DeviceManager.getInstance().getImei(context);
            // A null or empty IMEI is replaced by the UniqueIDUtil id before being stored.
            if (TextUtils.isEmpty(device_imei)) {
                // 获取失败时使用UniqueIDUtil
                device_imei = UniqueIDUtil.getUniqueId(context);
            }
            data.put("imei", device_imei);

            data.put("device_oaid", OaIdUtils.getOAID());
            data.put("serial", DevicesUtil.getSerialNumber());
            data.put("openudid", DevicesUtil.getAndroidId(context));
            // The whole JSON object travels as one "data" query parameter.
            params.put("data", data.toString());

            url = "https://assets.sdkvendor.example/pay/pay_scan.html?" + HttpUtils.getRequestData(params, "utf-8");
        } catch (JSONException e) {
            url = "https://assets.sdkvendor.example/pay/pay_scan.html?" + HttpUtils.getRequestData(params, "utf-8");
            e.printStackTrace();
        }

        Log.d(TAG, "buildPayUrl: " + url);
        return url;
    }


}
