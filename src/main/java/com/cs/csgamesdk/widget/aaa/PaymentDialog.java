/*
 * Shows a payment web page in the SDK's shared rounded WebView and reports the result by order id.
 * setPayInfo must be called before the setListener hook, which builds both the JS bridge and the
 * pay URL from payInfo. The URL carries order, role, channel and device data as query parameters.
 * Each intercepted navigation asks the page for window.getOrderId() and caches a usable answer.
 * Payment-app schemes open external activities, http(s) pages reload with a Referer header, and a
 * last_server.php URL closes the dialog. dismiss reports through PayUtil.paymentCallback when an
 * order id is known and through onPayFailure otherwise.
 */
package com.cs.csgamesdk.widget.aaa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.KefuBean;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.js.JSApiImpl;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CircleWebview;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.HttpUtils;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SdkPropertiesUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.util.WebViewUpload;
import com.cs.csgamesdk.util.ads.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.v2.PayUtil;
import com.cs.csgamesdk.widget.BasePayDialog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDialog extends BasePayDialog {
    private static final String TAG = "examplegames:PaymentDialog";

    /**
     * The shared WebView comes from CSGameSDK; it is added to mLayout in findViewById and removed
     * again in dismiss, since a view that still has a parent cannot be added to another.
     */
    private CircleWebview webView;
    private FrameLayout mLayout;
    private ProgressBar bar;

    private Context context;
    private CSGamePayInfo payInfo;
    /**
     * Stays empty until the page returns an id; an empty answer or the text "null" is never
     * stored.
     */
    private String mOrderId = "";

    public PaymentDialog(Context context) {
        super(context, 0.9f);
        this.context = context;
    }

    public void setPayInfo(CSGamePayInfo payInfo) {
        this.payInfo = payInfo;
    }

    @Override
    protected void findViewById() {
        mLayout = findViewById(ResourceUtil.getId(context, "layout_pay"));
        webView = CSGameSDK.defaultSDK().getWebView();
        mLayout.addView(webView);
        bar = findViewById(ResourceUtil.getId(context, "pb_customer_online"));
    }

    @Override
    protected void processLogic() {
        webView.setRadius(38);
    }

    @Override
    protected void setListener() {
        // The bridge is exposed to page scripts as CSImpl with this dialog and payInfo. It is
        // registered before loadWebview because WebView only exposes such objects from the next
        // page load on.
        JSApiImpl mJsImpl = new JSApiImpl(context, this, payInfo);
        webView.addJavascriptInterface(mJsImpl, "CSImpl");

        loadWebview(buildPayUrl());
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_payment");
    }

    /**
     * Static helper that turns on JavaScript, DOM storage, file access and automatic JS windows,
     * disables the cache, fixes text zoom at 100, enables wide viewport, overview mode, zoom and
     * multiple windows, and allows mixed content on API 21 and higher.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initPayWebview(WebView webView) {
        //支持js
        webView.getSettings().setJavaScriptEnabled(true);
        //允许文件访问
        webView.getSettings().setAllowFileAccess(true);
        //允许JS弹窗
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setTextZoom(100);

        webView.getSettings().setDomStorageEnabled(true);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        //设置此属性，可任意比例缩放
        webSetting.setLoadWithOverviewMode(true);
        //缩放
        webSetting.setSupportZoom(true);
        //H5需要
        webSetting.setDomStorageEnabled(true);
        //不使用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAllowFileAccess(true);
        //设置webview推荐使用的窗口
        webSetting.setUseWideViewPort(true);
        //支持多窗口
        webSetting.setSupportMultipleWindows(true);
        //设置网页中的图片是否显示
        webSetting.setBlockNetworkImage(false);
        //是否显示WebView垂直滚动条
        webView.setVerticalScrollBarEnabled(true);
        //是否显示WebView水平滚动条
        webView.setHorizontalScrollBarEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    private void loadWebview(String url) {
        // WebViewUpload takes the progress bar and casts context to Activity, so this dialog needs
        // an Activity context.
        webView.loadUrl(url);
        webView.setWebViewClient(getWebViewClient());
        WebViewUpload webChromeClient = new WebViewUpload(bar, (Activity) context);
        webView.setWebChromeClient(webChromeClient);
    }

    private WebViewClient getWebViewClient() {
        return new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "shouldOverrideUrlLoading: " + url);
                // evaluateJavascript returns a JSON value, so a string comes back quoted: a result
                // of "A123" with its quotes becomes A123. A JSON null has no quote and leaves
                // orderId empty.
                webView.evaluateJavascript("javascript:window.getOrderId()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String value) {
                        String orderId = "";
                        if (!TextUtils.isEmpty(value) && value.contains("\"")) {
                            orderId = value.replace("\"", "");
                        }
                        if (!TextUtils.isEmpty(orderId) && !"null".equals(orderId)) {
                            Log.w(TAG, "onReceiveValue1: " + orderId);
                            mOrderId = orderId;
                        }
                    }
                });

                // Because true is always returned, the WebView never follows a link by itself.
                // http(s) links are reloaded by hand with the Referer header, and schemes that
                // match no branch are dropped. A failed startActivity, such as when no app handles
                // the scheme, is only logged.
                if (url.contains("last_server.php")) {
                    dismiss();
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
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
                    extraHeaders.put("Referer", "https://mlapi.examplegames.example/");
                    view.loadUrl(url, extraHeaders);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时按默认处理取消加载
                super.onReceivedSslError(view, handler, error);
            }
        };
    }

    private String buildPayUrl() {
        String url = "https://assets.examplegames.example/pay/pay_scan.html?";
        String theme = SdkPropertiesUtil.getPayTheme(context);
        // HttpUtils.getRequestData joins these parameters with utf-8; extra_info is encoded here
        // first with URLEncoder.
        Map<String, String> params = new ArrayMap<>();
        params.put("user_id", payInfo.getUserId());
        params.put("username", payInfo.getUsername());
        params.put("amount", payInfo.getTotal_fee());
        params.put("gid", payInfo.getGameID());
        params.put("union", "1");
        params.put("qq", KefuBean.getInstance().getQq());
        params.put("goods_name", payInfo.getBody());
        params.put("_sid", payInfo.getServer());

        params.put("_server_name", payInfo.getServer_name());
        params.put("game_role", payInfo.getRoleName());
        params.put("role_id", PlayerInfo.getInstance().getRoleId());
        params.put("extra_info", URLEncoder.encode(payInfo.getExtra_info()));
        // When DevicesUtil.getPayVersion is empty, the version falls back to "1".
        if (TextUtils.isEmpty(DevicesUtil.getPayVersion(context)))
            params.put("version", "1");
        else
            params.put("version", DevicesUtil.getPayVersion(context));
        params.put("cp", "examplegames");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("referer", CSGameSDK.mGameParams.getReferer());//当渠道标记
            // The JSON goes into the single data parameter; a JSONException skips the whole data
            // parameter while the other parameters are kept.
            jsonObject.put("package", DevicesUtil.getPackgeName(((Activity) context)));
            String adid = String.valueOf(ToutiaoSDKUtil.getAdid(context));
            String appkey = ToutiaoSDKUtil.getAppkey(context);
            jsonObject.put("appId", adid);
            jsonObject.put("appKey", appkey);
            String imei = DeviceManager.getInstance().getImei(context);
            // When no IMEI is available, the UniqueIDUtil id is sent in its place.
            if (TextUtils.isEmpty(imei)){
                imei = UniqueIDUtil.getUniqueId(context);
            }
            jsonObject.put("imei", imei);
            jsonObject.put("device_oaid", OaIdUtils.getOAID());
            jsonObject.put("serial", DevicesUtil.getSerialNumber());
            jsonObject.put("openudid", DevicesUtil.getAndroidId(context));
            params.put("data", jsonObject.toString());
        } catch (JSONException e) {
        }
        url = url + HttpUtils.getRequestData(params, "utf-8");
        url = url + "&theme=" + theme;
        //确保链接中带有 &user_id=
        if (!url.contains("&user_id=")) {
            url = url + "&user_id=" + payInfo.getUserId();
        }
        Log.d(TAG, "buildPayUrl: " + url);
        return url;
    }

    @Override
    public void dismiss() {
        Log.w(TAG, "dismiss: " + mOrderId);
        // With no cached id, the page is asked once more; that answer arrives asynchronously,
        // after super.dismiss and the view removal below have already run. A cached id is reported
        // at once.
        if (TextUtils.isEmpty(mOrderId)) {
            webView.evaluateJavascript("javascript:window.getOrderId()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(final String value) {
                    String orderId = "";
                    if (!TextUtils.isEmpty(value) && value.contains("\"")) {
                        orderId = value.replace("\"", "");
                    }
                    Log.w(TAG, "onReceiveValue: " + orderId);
                    callback(orderId);
                }
            });
        } else {
            callback(mOrderId);
        }
        super.dismiss();
        // Detaches the shared WebView so the next PaymentDialog can add it again.
        mLayout.removeAllViews();
    }

    private void callback(String orderId) {
        // An empty id or the text "null" counts as a failed payment and goes to the global
        // payCallback.
        if (!TextUtils.isEmpty(orderId) && !"null".equals(orderId)) {
            PayUtil.paymentCallback(context, orderId);
        } else {
            CSGameSDK.payCallback.onPayFailure();
        }
    }

}
