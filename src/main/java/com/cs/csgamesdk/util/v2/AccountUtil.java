/*
 * Static helpers that run the SDK's account flows over HTTP. They cover SMS codes for login and
 * password recovery, a general captcha send and compare, finding the phone bound to an account,
 * resetting a password by code, listing accounts tied to a phone, fetching user info, real-name
 * verification, and binding or unbinding a phone. Most methods first check their input locally and
 * return without posting when a check fails, sometimes after showing a message. Otherwise they
 * build a HashMap of form fields and post it through HttpAsyncTask. Replies arrive asynchronously:
 * some methods parse the JSON and notify the caller's listener, while others pass the caller's
 * CSMasterHttpCallBack straight through. Several read the game id from the global
 * CSGameSDK.mGameParams, which must be set first, and user-level calls send the stored
 * accessToken.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.response.CheckBindMobileResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.listener.IAccountsListener;
import com.cs.csgamesdk.util.listener.IBindPhoneListener;
import com.cs.csgamesdk.util.listener.IHttpCallback;
import com.cs.csgamesdk.util.listener.IUserInfo;
import com.cs.csgamesdk.util.listener.IVertifyCodeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号工具类 V2
 * 主要是登录验证网络请求和手机绑定验证的登录网络请求
 */
public class AccountUtil {
    public static final String TAG = "sdk:AccountUtil";

    /**
     * 发送登录短信验证码
     * @param context
     * @param phone
     * @param timer
     */
    public static void sendLoginMsgCode(final Context context, String phone, AuthCodeTimer timer) {
        // The request is built only when CommonUtil.checkPhone accepts the number. Otherwise
        // nothing is posted and the timer is not started.
        if (CommonUtil.checkPhone(context, phone)) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("mobile", phone);
            param.put("game_id", CSGameSDK.mGameParams.getGameId());
            // Seconds timestamp: keeping the first 10 characters of the millisecond count drops
            // its last three digits, which assumes the count has 13 digits.
            param.put("timestamp", ("" + System.currentTimeMillis()).substring(0, 10));
            // The countdown starts before the request is sent, so it keeps running even if the
            // server later rejects the request or it is cancelled.
            if (timer != null) {
                timer.start();
            }
            HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/user/sendLoginRSms", param, null, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonRsp = new JSONObject(response);
                        // The server's msg is shown whatever the code, so both success and error
                        // text come from the server.
                        CommonUtil.showMessage(context, jsonRsp.optString("msg"));
                    } catch (JSONException e) {
                        // An unparsable reply is only printed, so the user sees no message.
                        e.printStackTrace();
                    }
                }

                // A cancelled request is ignored, and any running timer is left to finish.
                @Override
                public void onCancel() {}

            });
        }
    }

    /**
     * 发送登录短信验证码
     * @param context
     * @param phone
     * @param timer
     * @param callback
     */
    public static void sendLoginMsgCode(final Context context, String phone, AuthCodeTimer timer, final IHttpCallback callback) {
        if (CommonUtil.checkPhone(context, phone)) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("mobile", phone);
            param.put("game_id", CSGameSDK.mGameParams.getGameId());
            param.put("timestamp", ("" + System.currentTimeMillis()).substring(0, 10));
            if (timer != null) {
                timer.start();
            }
            HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/user/sendLoginRSms", param, null, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonRsp = new JSONObject(response);
                        // Only code 1 counts as success. It calls onSuccess with an empty string
                        // before the message is shown. callback is used without a null check, so
                        // this overload needs a non-null one.
                        if (jsonRsp.optInt("code") == 1) {
                            callback.onSuccess("");
                        }
                        CommonUtil.showMessage(context, jsonRsp.optString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A cancel does not reach callback, so the caller hears nothing in that case.
                @Override
                public void onCancel() {

                }

            });
        }
    }

    /**
     * 用户名找回密码验证码发送
     * @param context
     * @param username
     */
    public static void sendFindPwdMsgCode(final Context context, String username) {
        // No local check here: the username is sent as given, including an empty one.
        Map<String,Object> param = new HashMap<>();
        param.put("username", username);
        param.put("game_id", CSGameSDK.mGameParams.getGameId());
        HttpAsyncTask.newInstance().doPost(context , "https://api.gamesdk.example/user/sendFindPasswordSms" , param , null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonRsp = new JSONObject(response);
                    CommonUtil.showMessage(context,jsonRsp.optString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {}
        });
    }

    /**
     * 用户名找回密码验证码发送
     * @param context
     * @param username
     * @param callback
     */
    public static void sendFindPwdMsgCode(final Context context, String username, final IHttpCallback callback) {
        Map<String,Object> param = new HashMap<>();
        param.put("username", username);
        param.put("game_id", CSGameSDK.mGameParams.getGameId());
        HttpAsyncTask.newInstance().doPost(context , "https://api.gamesdk.example/user/sendFindPasswordSms" , param , null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonRsp = new JSONObject(response);
                    // As with the login overload, only code 1 triggers onSuccess(""), and the
                    // server message is shown in every parsed case.
                    if (jsonRsp.optInt("code") == 1) {
                        callback.onSuccess("");
                    }
                    CommonUtil.showMessage(context,jsonRsp.optString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A cancel is not passed to callback.
            @Override
            public void onCancel() {}
        });
    }

    /**
     * 获取验证码
     *
     * @param context
     * @param phoneNumber
     * @param timer
     */
    public static void getValidateCode(final Context context, final String phoneNumber, AuthCodeTimer timer) {
        // Uses isPhoneNumber with its own message, while the login senders use checkPhone.
        if (!CommonUtil.isPhoneNumber(phoneNumber)) {
            CommonUtil.showMessage(context, "手机号码格式不正确");
            return;
        } else {
            // The timer starts only after the format check passes, and still before any reply
            // arrives.
            if (timer != null) {
                timer.start();
            }
            Map<String, Object> param = new HashMap<>();
            param.put("mobile", phoneNumber);
            param.put("game_id", CSGameSDK.mGameParams.getGameId());
            HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/sms/sendCaptcha", param, null, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    // The reply is mapped with fastjson onto Response. Only msg is used; the code
                    // is not examined.
                    Response data = JSON.parseObject(response, Response.class);
                    CommonUtil.showMessage(context, data.getMsg());
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * 验证码比对
     *
     * @param context
     * @param phoneNumber
     * @param code
     * @param listener
     */

    public static void compareCaptcha(final Context context, String phoneNumber, final String code,
                                      final IVertifyCodeListener listener) {
        // A failed local check returns without calling listener, so the caller gets neither
        // onSuccess nor onFailure.
        if (!CommonUtil.isPhoneNumber(phoneNumber)) {
            CommonUtil.showMessage(context, "手机号码格式不正确");
            return;
        }
        if (!CommonUtil.checkAuthCode(context, code)) {
            return;
        }
        // Unlike the send requests, no game_id is included in this request.
        Map<String, Object> param = new HashMap<>();
        param.put("mobile", phoneNumber);
        param.put("captcha_code", code);
        HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/sms/compareCaptcha", param, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Response data = JSON.parseObject(response, Response.class);
                // The code is compared as the string "1" with the constant first, so a missing
                // code goes to the failure branch.
                if ("1".equals(data.getCode())) {
                    listener.onSuccess();
                } else {
                    CommonUtil.showMessage(context, data.getMsg());
                    listener.onFailure();
                }
            }

            @Override
            public void onCancel() {
                // A cancel is treated as a failed comparison.
                listener.onFailure();
            }
        });
    }

    /**
     * 根据用户名 获取绑定手机号码
     *
     * @param context
     * @param accountName
     * @param listener
     */
    public static void getPhoneNobyAccount(Context context, final String accountName, final IBindPhoneListener listener) {
        // isUserNameCorrect gates the request. When it fails, the message at the end states the
        // rule (6-20 letters, digits or underscore), and listener is not called.
        if (CommonUtil.isUserNameCorrect(accountName)) {
            Map<String, Object> param = new HashMap<>();
            param.put("username", accountName);
            HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/user/checkBindMobile", param, null, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    CheckBindMobileResponse data = JSON.parseObject(response, CheckBindMobileResponse.class);
                    // A code other than "1" only shows the server message and does not call
                    // listener. The WeChat variant below calls fail instead.
                    if (data.getCode().equals("1")) {
                        // Success needs both a data object and is_bind_mobile equal to "1". An
                        // account with no bound phone goes to fail.
                        if (data.getData() != null && data.getData().getIs_bind_mobile().equals("1")) {
                            listener.success(data.getData().getMobile());
                        } else {
                            listener.fail();
                        }
                    } else {
                        CommonUtil.showMessage(context, data.getMsg());
                    }

                }

                @Override
                public void onCancel() {
                    // A cancel reports fail to the listener.
                    listener.fail();
                }

            });
        }else {
            CommonUtil.showMessage(context, "用户名6-20位字母 数字 下划线");
        }
    }

    /**
     * 微信账号 获取绑定的手机号码
     * @param context
     * @param accountName
     * @param listener
     */
    public static void getPhoneNumberByWxAccount(Context context, final String accountName, final IBindPhoneListener listener) {
        // No username format check here, so names outside the rule enforced by getPhoneNobyAccount
        // are still sent.
        Map<String, Object> param = new HashMap<>();
        param.put("username", accountName);
        HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/user/checkBindMobile", param, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                CheckBindMobileResponse data = JSON.parseObject(response, CheckBindMobileResponse.class);
                if (data.getCode().equals("1")) {
                    if (data.getData() != null && data.getData().getIs_bind_mobile().equals("1")) {
                        listener.success(data.getData().getMobile());
                    } else {
                        listener.fail();
                    }
                } else {
                    // Any non-1 code goes to fail without a message, so every parsed reply and
                    // every cancel reaches the listener.
                    listener.fail();
                }
            }

            @Override
            public void onCancel() {
                listener.fail();
            }

        });
    }

    /**
     * 验证码修改新密码
     *
     * @param context
     * @param username
     * @param newPass
     * @param validateCode
     * @param callBack
     */
    public static void modifyPwdByCode(Context context, String username, String newPass, String validateCode, CSMasterHttpCallBack callBack) {
        // The checks run in order: code, account, new password, password format. The first one
        // that fails stops the method.
        if (TextUtils.isEmpty(validateCode) || "".equals(validateCode)) {
            CommonUtil.showMessage(context, "请输入验证码");
            return;
        } else if (TextUtils.isEmpty(username)) {
            CommonUtil.showMessage(context, "请输入账号");
            return;
        } else if (TextUtils.isEmpty(newPass)) {
            CommonUtil.showMessage(context, "请输入新密码");
            return;
        } else if (!CommonUtil.isPasswordCorrect(newPass)) {
            // A password that fails isPasswordCorrect returns here with no message from this
            // method.
            return;
        } else {
            Map<String, Object> param = new HashMap<>();
            param.put("username", username);
            param.put("find_type", "1");
            param.put("password_new", newPass);
            param.put("captcha_code", validateCode);
            // The caller's callBack receives the raw reply, and this method does not inspect it.
            HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/user/findPassword", param, null, callBack);
        }
    }

    /**
     * 根据手机号码获取账号
     * @param context
     * @param phoneNumber
     * @param code
     * @param listener
     */
    public static void getAccountsByPhone(final Context context,String phoneNumber, String code, final IAccountsListener listener) {
        // The code is checked before the phone. Because of &&, checkPhone is skipped when the code
        // check fails, and neither failure calls listener.
        if(CommonUtil.checkAuthCode(context, code) && CommonUtil.checkPhone(context, phoneNumber)) {
            Map<String, Object> param = new HashMap<>();
            param.put("mobile", phoneNumber);
            param.put("captcha_code", code);
            HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/user/loginUsersBySms", param, null, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // The code is read as an int here, where the other handlers compare it as
                        // the string "1".
                        if (object.optInt("code") == 1) {
                            JSONObject data = object.optJSONObject("data");
                            // A missing or empty data object counts as failure. As a result,
                            // onSuccess always gets a list with at least one account.
                            if (data == null || data.length() == 0) {
                                listener.onFailure();
                            } else {
                                List<Account> accounts = parseAccounts(data);
                                listener.onSuccess(accounts);
                            }
                        } else {
                            listener.onFailure();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFailure();
                    }
                }

                @Override
                public void onCancel() {
                    listener.onFailure();
                }
            });
        }
    }

    // data 以 "0"、"1"... 为键存放各个账号
    private static List<Account> parseAccounts(JSONObject data) throws JSONException {
        // Reads the keys "0" to length-1 in order, one Account per key. For three entries keyed 0,
        // 1 and 2, the list keeps that order. With keys 0 and 2, getJSONObject("1") throws and the
        // whole parse is abandoned.
        List<Account> result = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.getJSONObject(String.valueOf(i));
            Account account = new Account();
            account.setUserName(object.optString("username"));
            account.setGameName(object.optString("alias_name"));
            account.setLoginTime(object.optString("last_login_time"));
            // The password is set to an empty string rather than left unset.
            account.setPassword("");
            result.add(account);
        }
        return result;
    }

    // 获取用户信息
    public static void getUserInfo(final Context context,final IUserInfo info) {
        Map<String , Object> param = new HashMap<>();
        // The token is read from preferences with "" as the default, so the request is sent even
        // when no token is stored.
        param.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        HttpAsyncTask.newInstance().doPost(context , "https://api.gamesdk.example/user/userInfo" , param , null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                UserInfoResponse data = JSON.parseObject(response, UserInfoResponse.class);
                // Only code "1" is handled. Other codes and a cancel never call info.
                if (data.getCode().equals("1")){
                    // info receives the data before RealNameSwitch is updated, so a listener that
                    // reads the switch synchronously sees its previous auth state.
                    info.result(data.getData());
                    RealNameSwitch.getInstance().setAuthState(data.getData().getAuthState());
                    // The age is stored only when is_real_name is 1. Otherwise the singleton keeps
                    // whatever age it held before.
                    if(data.getData().getIs_real_name() == 1){
                        RealNameSwitch.getInstance().setAge(data.getData().getAge());

                    }
                }
            }

            @Override
            public void onCancel() {}
        });
    }

    // 实名认证
    public static void requestRealName(Context context, String name, String idcard,
                                       CSMasterHttpCallBack callBack) {
        // Name and ID card are sent unchecked, and the reply goes straight to callBack.
        Map<String, Object> param = new HashMap<>();
        param.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        param.put("real_name", name);
        param.put("id_card", idcard);
        param.put("game_id", CSGameSDK.mGameParams.getGameId());
        HttpAsyncTask.newInstance().doPost(context
                , "https://api.gamesdk.example/user/realNameAuth"
                , param, null, callBack);
    }

    // 手机绑定
    public static void bindPhone(final Context context,final String phoneNumber,
                                 final String validateCode, CSMasterHttpCallBack callBack) {
        // The code is checked for emptiness before the phone format, which is the reverse of
        // compareCaptcha's order.
        if (TextUtils.isEmpty(validateCode)) {
            CommonUtil.showMessage(context, "请输入验证码");
            return;
        }
        if (!CommonUtil.isPhoneNumber(phoneNumber)) {
            CommonUtil.showMessage(context, "手机号码格式不正确");
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        param.put("mobile", phoneNumber);
        param.put("captcha_code", validateCode);
        HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/user/bindMobile", param, null, callBack);
    }

    // 手机解绑
    public static void unbindPhone(Context context, String phoneNumber, String validateCode, CSMasterHttpCallBack callBack) {
        // Same checks and fields as bindPhone; only the endpoint differs.
        if (TextUtils.isEmpty(validateCode)) {
            CommonUtil.showMessage(context, "请输入验证码");
            return;
        }
        if (!CommonUtil.isPhoneNumber(phoneNumber)) {
            CommonUtil.showMessage(context, "手机号码格式不正确");
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        param.put("mobile", phoneNumber);
        param.put("captcha_code", validateCode);
        HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/user/unbindMobile", param, null, callBack);
    }
}
