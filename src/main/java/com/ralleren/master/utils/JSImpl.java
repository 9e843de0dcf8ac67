/*
 * Exposes methods to the JavaScript of a WebView page for closing the screen, opening the dialer,
 * sending a broadcast and starting an official payment. officialWay reads order details from the
 * param JSON given at construction and posts them with device and app data. It then loads the
 * returned payment page into the same WebView.
 */
package com.ralleren.master.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ralleren.master.callback.MasterHttpCallBack;
import com.ralleren.master.http.MasterAsyTask;
import com.ralleren.master.http.MasterHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSImpl {
    /**
     * JSON text that must hold userName, amount, zoneId and extra_info for officialWay.
     */
    private String param;
    private Activity mActivity;
    private WebView webView;

    public JSImpl(Activity activity,WebView web,String pa) {
        mActivity = activity;
        webView = web;
        param = pa;
    }

    @JavascriptInterface
    public void closeUI(String url) {
        // The url argument is not used.
        if(mActivity!=null)
            mActivity.finish();
    }

    @JavascriptInterface
    public void callPhone(String number) {
        // ACTION_DIAL only fills in the dialer; the user still has to place the call.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(dialIntent);
    }

    @JavascriptInterface
    public void otherWay(){
        BroadCastUtils.sendBroadCast(mActivity);
    }

    @JavascriptInterface
    public void officialWay(String price){
        // Does nothing when there is no WebView or param is empty. The price argument is not used,
        // because the amount comes from param.
        if (webView != null && !TextUtils.isEmpty(param)) {
            try {
                JSONObject paramObject = new JSONObject(param);
                Map<String, Object> params = new HashMap<>();
                // uni carries the device identifier returned by DevicesUtil.getIMEI.
                params.put("uni", DevicesUtil.getIMEI(mActivity));
                params.put("username", paramObject.getString("userName"));
                params.put("pid", "284");
                params.put("amount", paramObject.getString("amount"));
                params.put("_server", paramObject.getString("zoneId"));
                params.put("extra_info", paramObject.getString("extra_info"));
                params.put("json", "2");
                params.put("paymode", "1");
                params.put("gid", ConfigUtil.getAppgameAppId(mActivity));
                params.put("device_info", "AND_SDK");
                params.put("mch_app_name", new DevicesUtil().getAppName(mActivity, mActivity.getPackageName()));
                params.put("mch_app_id", mActivity.getPackageName());
                MasterAsyTask.newInstance().doPost(MasterHttp.URL_OFFICIAL, params, new MasterHttpCallBack() {
                    @Override
                    public void onResponse(String val) {
                        try {
                            JSONObject valObject = new JSONObject(val);
                            Map<String, String> extraHeaders = new HashMap<>();
                            // The payment page is loaded with the referer header value the server
                            // returned.
                            extraHeaders.put("referer", valObject.getString("referer"));
                            String url = valObject.getString("mweb_url");
                            webView.loadUrl(url, extraHeaders);
                        } catch (JSONException e) {
                            // A response that is not JSON, or lacks referer or mweb_url, closes
                            // the Activity.
                            mActivity.finish();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } catch (Exception e) {
                // Missing keys in param, or a failure building the request, also close the
                // Activity.
                mActivity.finish();
                e.printStackTrace();
            }
        }
    }
}
