/*
 * Starts a WeChat login. Without the app, it shows a prompt and stops the chain; with a stored
 * access token, it logs in automatically. Otherwise it shows the WeChat login dialog or starts
 * authorization directly, depending on the login-ways setting. The chain advances right after any
 * of these starts, not after the login completes.
 */
package com.cs.csgamesdk.interceptors;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.SdkPropertiesUtil;
import com.cs.csgamesdk.util.wx.WxLoginManager;
import com.cs.csgamesdk.util.wx.WxLoginRequest;
import com.cs.csgamesdk.widget.aaa.WxLoginDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

public class WxLoginInterceptor implements Interceptor {
    private final Context mContext;

    public WxLoginInterceptor(Context context) {
        this.mContext = context;
    }

    @Override
    public void intercept(Chain chain) {
        if (!isWxAppInstalledAndSupported(mContext)) {
            CommonUtil.showMessage(mContext, "请先安装微信客户端");
        } else {
            String wxLoginToken = SPConfigUtil.getAccessToken(mContext);
            if (!TextUtils.isEmpty(wxLoginToken)) {
                WxLoginRequest.autoLogin(mContext);
            } else {
                //登录方式配置为2时展示微信登录弹窗，否则直接发起微信授权登录
                if ("2".equals(SdkPropertiesUtil.getLoginWays(mContext))) {
                    // Uses the context held by CSGameSDK rather than this interceptor's own.
                    WxLoginDialog.showDialog(CSGameSDK.rpContext);
                } else {
                    WxLoginManager.getInstance().authLogin();
                }
            }
            chain.proceed();
        }
    }

    private boolean isWxAppInstalledAndSupported(Context context) {
        IWXAPI api = WxLoginManager.getInstance().getApi();
        // If the API reports the app missing, scans the installed packages for the com.tencent.mm
        // package name as a fallback; a null list leaves the result false.
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled();
        if (!sIsWXAppInstalledAndSupported) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> pinfo = pm.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if ("com.tencent.mm".equals(pn)) {
                        sIsWXAppInstalledAndSupported = true;
                        break;
                    }
                }
            }
        }
        return sIsWXAppInstalledAndSupported;
    }
}
