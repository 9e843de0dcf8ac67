/*
 * Sends WeChat login requests and applies the reply through one shared callback; the request is
 * either an automatic login or a login with an authorization code, both built by LoginParamsUtils.
 * On success the callback saves the token and user name and fills RealNameSwitch and ReportBean.
 * It then sends the registration and login reports, starts the notice, real-name and bind-phone
 * dialog chain, and finally notifies the SDK login callback. On a failing code or a cancel, it
 * clears the token and reports failure.
 */
package com.cs.csgamesdk.util.wx;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.interceptors.Interceptor;
import com.cs.csgamesdk.interceptors.LoginChain;
import com.cs.csgamesdk.interceptors.MobilePushInterceptor;
import com.cs.csgamesdk.interceptors.NoticePushInterceptor;
import com.cs.csgamesdk.interceptors.RealNamePushInterceptor;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.report.ReportBean;
import com.cs.csgamesdk.report.ReportHeart;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.CSSDKStatusCode;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.LoginParamsUtils;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ads.GDTSDKUtil;
import com.cs.csgamesdk.util.ads.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.listener.IBindPhoneListener;
import com.cs.csgamesdk.util.v2.AccountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WxLoginRequest {


    public static void autoLogin(Context context) {
        // The built params are serialized by HttpUtil.prepareParam, encrypted with RsaTool, and
        // sent as data beside a millisecond timestamp.
        Map<String, Object> params = LoginParamsUtils.buildWxAutoLoginParams(context, CSGameSDK.mGameParams);
        Map<String, Object> paramsNew = new HashMap<>();
        paramsNew.put("data", RsaTool.encrypt(HttpUtil.prepareParam(params)));
        paramsNew.put("timestamp", "" + System.currentTimeMillis());
        // This callback keeps the caller's context.
        HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/user/login", paramsNew, null, new WxLoginCallback(context));
    }

    public static void authLogin(Context context, String code) {
        Map<String, Object> params = LoginParamsUtils.buildWxAuthLoginParams(context, code, CSGameSDK.mGameParams);
        // The code login is posted as built, without the RsaTool wrapping, and its callback uses
        // CSGameSDK.rpContext instead of the given context.
        HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/user/wechatLogin", params, null, new WxLoginCallback(CSGameSDK.rpContext));
    }

    // 微信登录结果回调：保存登录信息，并依次展示公告、实名、绑定手机弹框
    private static class WxLoginCallback extends CSMasterHttpCallBack {

        /**
         * Context used for preferences, messages, ad reports and the dialog chain.
         */
        private final Context context;

        public WxLoginCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onResponse(String response) {
            // Parsed with fastjson, and the success code is compared as the string "1".
            LoginResponse data = JSON.parseObject(response, LoginResponse.class);
            if (data.getCode().equals("1")) {
                SPConfigUtil.setAccessToken(context, data.getData().getAccess_token());
                CSGameSDK.isLogined = true;
                String userName = data.getData().getUsername();
                CSGameSDK.userName = userName;
                SharedPreferenceUtil.savePreference(context, "userName", userName);
                // is_register 1 marks a new account, so registration reports go out before the
                // login reports.
                if (data.getData().getIs_register() == 1) {
                    Report.report("cbs_zhzc", "" +
                            "手机号-注册成功");
                    // 注册数据上报
                    ToutiaoSDKUtil.collectToutiaoRegister("mobile");
                    GDTSDKUtil.logRegister(context);
                }

                // 登录数据上报
                ToutiaoSDKUtil.collectToutiaoLogin(userName);
                ToutiaoSDKUtil.setUserUniqueID(userName);
                // referer and is_real_name are stored in preferences as strings.
                SharedPreferenceUtil.savePreference(context, "referer",
                        data.getData().getReferer());
                SharedPreferenceUtil.savePreference(context, "is_real_name", String.valueOf(data.getData().getIs_real_name()));
                // 设置 开关中 是否绑定了手机
                RealNameSwitch.getInstance().setBindPhone(data.getData().getIs_bind_mobile() == 1);
                if (data.getData().getIs_bind_mobile() == 1) {
                    // The phone number arrives asynchronously and may be set after the login
                    // callback; on failure it is simply not set.
                    AccountUtil.getPhoneNumberByWxAccount(context, userName, new IBindPhoneListener() {
                        @Override
                        public void success(String phoneNo) {
                            RealNameSwitch.getInstance().setPhoneNumber(phoneNo);
                        }

                        @Override
                        public void fail() {

                        }
                    });
                }
                RealNameSwitch.getInstance().setAuthState(data.getData().getAuthState());
                // A real-named user counts as a child below 18: age 17 gives true and 18 gives
                // false.
                if (data.getData().getIs_real_name() == 1) {
                    // 如果实名 判断是否为未成年
                    RealNameSwitch.getInstance().setChild(data.getData().getAge() < 18);
                    RealNameSwitch.getInstance().setAge(data.getData().getAge());
                    RealNameSwitch.getInstance().setRealName(true);
                } else {
                    // Users without real-name verification are treated as children with age -1,
                    // and loginTag is set only on this branch.
                    RealNameSwitch.getInstance().setLoginTag(true);
                    RealNameSwitch.getInstance().setChild(true);
                    RealNameSwitch.getInstance().setAge(-1);
                    RealNameSwitch.getInstance().setRealName(false);
                }

                // login 上传获取到的uid，reg_time, reg_type, 到ReportBean中
                ReportBean.getInstance().setUid(data.getData().getUser_id());
                // Registration time and type come straight from the login reply.
                ReportBean.getInstance().setRegister_time(data.getData().getReg_time());
                ReportBean.getInstance().setReg_type(data.getData().getReg_type());
                // 登录上报
                Report.report("cbs_dl", "登陆成功");
                //自己上报登录信息
                ReportHeart.reportHeart();
                // 展示弹框
                showPushDialog(data.getData());
                // The SDK callback is optional and runs only after showPushDialog returns.
                if (CSGameSDK.loginResponseCSCallback != null) {
                    CSGameSDK.loginResponseCSCallback.onSuccess(CSSDKStatusCode.SUCCESS, data);
                }
            } else {
                // The server's message is shown, then the same failure handling as a cancel runs.
                CommonUtil.showMessage(context, "" + data.getMsg());
                failCallback();
            }
        }

        @Override
        public void onCancel() {
            failCallback();
        }

        /**
         * Shared failure path: clear the token, reset the login flag, then notify the optional SDK
         * callback.
         */
        private void failCallback() {
            SPConfigUtil.setAccessToken(context, "");
            CSGameSDK.isLogined = false;
            if (CSGameSDK.loginResponseCSCallback != null) {
                CSGameSDK.loginResponseCSCallback.onFailure();
            }
        }

        private void showPushDialog(LoginResponse.LoginResponseData data) {
            // List order is chain order (notice, then real-name, then bind-phone), and the server
            // timestamp is converted from seconds to milliseconds, so 1000 becomes 1,000,000.
            List<Interceptor> interceptors = new ArrayList<>();
            // 展示 公告页面
            interceptors.add(new NoticePushInterceptor(context, data.getTimestamp() * 1000L));
            // 展示实名页面
            interceptors.add(new RealNamePushInterceptor(context, data.getTimestamp() * 1000L, data.getReg_time()));
            // 展示绑定手机
            interceptors.add(new MobilePushInterceptor(context));

            // The chain starts at index 0, the notice interceptor.
            new LoginChain(0, interceptors).proceed();
        }
    }
}
