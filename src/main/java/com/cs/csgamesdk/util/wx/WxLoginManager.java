/*
 * Lazily created singleton that owns the WeChat OpenSDK IWXAPI handle. init creates and registers
 * it with the app id from the SDK properties, and authLogin sends an authorization request through
 * it. mApi stays null until init runs, so init must come before authLogin or getApi.
 */
package com.cs.csgamesdk.util.wx;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SdkPropertiesUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxLoginManager {

    private static WxLoginManager instance;

    private IWXAPI mApi;

    public static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String KEY_APP_ID = "wxAppId";

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static WxLoginManager getInstance() {
        if (instance == null) {
            instance = new WxLoginManager();
        }
        return instance;
    }


    private WxLoginManager() {

    }

    public IWXAPI getApi() {
        return mApi;
    }


    public void init() {
        // Both calls use the same app id and need CSGameSDK.rpContext to be set already.
        mApi = WXAPIFactory.createWXAPI(CSGameSDK.rpContext, getAppId(), false);
        mApi.registerApp(getAppId());
    }

    public void authLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // sendReq only sends the request; this method returns no authorization result.
        mApi.sendReq(req);
    }

    // 配置中的值过长时视为加密值，需解密读取
    private String getAppId() {
        String originAppId = SdkPropertiesUtil.getSdkProperty(CSGameSDK.rpContext, KEY_APP_ID);
        // An id of 20 characters or fewer is used as read, for example an 18-character value.
        if (originAppId.length() > 20) {
            originAppId = SdkPropertiesUtil.getSdkDecryptProperty(CSGameSDK.rpContext, KEY_APP_ID);
        }

        return originAppId;
    }
}
