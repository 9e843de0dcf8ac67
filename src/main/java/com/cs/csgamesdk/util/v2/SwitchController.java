/*
 * Fetches server switches for the SDK and stores them in shared singletons: real-name enforcement
 * in RealNameSwitch, agreement and privacy links in PravicyBean, and customer-service contacts and
 * VIP visibility in KefuBean. Each request method posts an api_code to the same getItem endpoint
 * through HttpAsyncTask and handles the JSON reply in an asynchronous callback, so the new values
 * appear only after the response arrives. realName always starts FcmManager once it has written
 * the switch, while realNameTest sets the switch locally and starts FcmManager only when the limit
 * is on. userProtocol and realNamePolicy also hand their result to a listener; kefuCommon and
 * displayVip only update state.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;
import android.util.Log;

import com.cs.csgamesdk.entity.KefuBean;
import com.cs.csgamesdk.entity.PravicyBean;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.listener.ICustomerOnlineListener;
import com.cs.csgamesdk.util.listener.ITotalPayListener;
import com.cs.csgamesdk.util.listener.IUserProtocolListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchController {

    /**
     * Log tag used for the real-name status line.
     */
    public static final String TAG = "gamesdk:controller";

    /**
     * 控制 实名是否开启
     *
     * @param openLimit 是否开启限制
     */
    public static void realNameTest(Context context, long currentTime, boolean openLimit, boolean isForce) {
        // Sets the switch without a network call, so the caller picks both flags directly; isForce
        // is stored even when openLimit is false.
        RealNameSwitch.getInstance().setOpenLimit(openLimit);
        RealNameSwitch.getInstance().setForce(isForce);

        // With openLimit false, nothing runs beyond storing the flags.
        if (openLimit) {
            FcmManager.getInstance().start(context, currentTime);
        }
    }

    /**
     * 控制 实名是否开启
     */
    public static void realName(Context context, long currTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("api_code", "ForceRealNameAuth");
        // game_id here is the stored parent id, and the game id from the SDK params goes in
        // sub_game_id.
        params.put("game_id", SPConfigUtil.getParentId(context));
        params.put("sub_game_id", CSGameSDK.mGameParams.getGameId());

        // The reply is asynchronous, so RealNameSwitch keeps its previous values until onResponse
        // runs.
        HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/CustomApi/getItem", params, null,
                new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // code is read with optString, so a numeric 1 in the JSON matches "1"
                            // as well as a string does.
                            if ("1".equals(jsonObject.optString("code"))) {
                                JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                                String isOpen = jsonObjectData.optString("is_open");
                                Log.w(TAG, "实名状态：" + isOpen);
                                // For "0" the force flag is left as it was, and an is_open value
                                // other than "0", "1" or "2" changes neither flag.
                                if ("0".equals(isOpen)) { // 0 关闭
                                    RealNameSwitch.getInstance().setOpenLimit(false);
                                } else if ("1".equals(isOpen)) { // 1 强制实名
                                    RealNameSwitch.getInstance().setOpenLimit(true);
                                    RealNameSwitch.getInstance().setForce(true);
                                } else if ("2".equals(isOpen)) { // 2 不强制实名
                                    RealNameSwitch.getInstance().setOpenLimit(true);
                                    RealNameSwitch.getInstance().setForce(false);
                                }
                            } else {
                                // Any non-success code turns the limit off but leaves the force
                                // flag untouched.
                                RealNameSwitch.getInstance().setOpenLimit(false);
                            }

                            // Runs after the switch is written, so FcmManager sees the updated
                            // flags; a JSON parse error skips both the update and this start.
                            FcmManager.getInstance().start(context, currTime);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // On cancel the switch is not updated and FcmManager is not started.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    public static void userProtocol(Context context, final IUserProtocolListener listener) {
        // Only the api_code is sent; no game id is included.
        Map<String, Object> parmas = new HashMap();
        parmas.put("api_code", "UserProtocolSdk");

        HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/CustomApi/getItem", parmas, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // Defaults used when the reply is not a success or cannot be parsed: disabled,
                // with the built-in agreement and privacy links.
                boolean isOpen = false;
                String userUr = "https://assets.gamesdk.example/public/web/user/eula/user.html";
                String pravicyUr = "https://assets.gamesdk.example/public/web/user/eula/privacy.html";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Values are read from the entry keyed "1" inside data, and status "1" means
                    // enabled.
                    if (jsonObject.optInt("code") == 1) {
                        JSONObject dataobj = jsonObject.getJSONObject("data");
                        if (dataobj != null && dataobj.length() > 0) {
                            // The three reads run in order, so if a later getString throws, the
                            // values already read are kept and the rest stay at their defaults.
                            isOpen = "1".equals(dataobj.getJSONObject("1").getString("status"));
                            userUr = dataobj.getJSONObject("1").getString("user");
                            pravicyUr = dataobj.getJSONObject("1").getString("privacy");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The bean is filled before the listener runs, so the listener can read
                // PravicyBean and see the same values it was given.
                PravicyBean.getInstance().setOpen(isOpen);
                PravicyBean.getInstance().setUserUrl(userUr);
                PravicyBean.getInstance().setPravicyUr(pravicyUr);
                listener.onResult(isOpen, userUr, pravicyUr);

            }

            @Override
            public void onCancel() {
                // Cancel leaves PravicyBean untouched and reports disabled with empty links.
                listener.onResult(false, "", "");
            }
        });
    }

    // 请求客服信息
    public static void kefuCommon(Context context) {

        // No listener is involved; callers read KefuBean after the reply has arrived.
        Map<String, Object> parmas = new HashMap();
        parmas.put("api_code", "KefuCommon");

        HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/CustomApi/getItem", parmas, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 1) {
                        JSONObject dataobj = jsonObject.getJSONObject("data");
                        if (dataobj != null && dataobj.length() > 0) {

                            // getJSONObject throws if key "1" is missing, and the catch below then
                            // leaves KefuBean unchanged.
                            JSONObject data1 = dataobj.getJSONObject("1");
                            if (data1 != null) {
                                // optString returns an empty string for an absent field, so a
                                // missing contact field overwrites any earlier value with empty
                                // text.
                                KefuBean.getInstance().setTel(data1.optString("tel"));
                                KefuBean.getInstance().setTelTime(data1.optString("tel_service_time"));
                                KefuBean.getInstance().setQq(data1.optString("qq"));
                                KefuBean.getInstance().setQqTime(data1.optString("qq_service_time"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 是否显示VIP
     */
    public static void displayVip(Context context) {
        Map<String, Object> parmas = new HashMap();
        parmas.put("api_code", "GameVipDisplayConfig");
        // Unlike realName, game_id here is the game id from the SDK params.
        parmas.put("game_id", CSGameSDK.mGameParams.getGameId());

        HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/CustomApi/getItem", parmas, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 1) {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        if (jsonObjectData != null && jsonObjectData.length() > 0) {
                            // amount is the VIP threshold; an absent or non-numeric value makes
                            // parseFloat throw, the catch below handles it, and the VIP flag keeps
                            // its previous value.
                            String amountStr = jsonObjectData.optString("amount");
                            parseAmount(context, Float.parseFloat(amountStr));
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Compares the threshold with the total reported by PayUtil.getMonthTotalPay, inclusively:
     * with a threshold of 100, a total of 100.0 shows VIP and 99.5 does not. The flag is written
     * only in onSuccess.
     */
    public static void parseAmount(Context context, final float amount) {

        PayUtil.getMonthTotalPay(context, "2020-06-01",
                new ITotalPayListener() {
                    @Override
                    public void onSuccess(float totalAmount) {
                        KefuBean.getInstance().setVipShow(totalAmount >= amount);
                    }
                });
    }


    /**
     * 获取实名政策链接
     */
    public static void realNamePolicy(Context context, final ICustomerOnlineListener listener) {
        Map<String, Object> params = new HashMap<>();
        // The policy link is returned through ICustomerOnlineListener.onSuccess, with an empty
        // string standing for failure.
        params.put("api_code", "RealNamePolicy");

        HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/CustomApi/getItem", params, null,
                new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 1) {
                                JSONObject  data = jsonObject.getJSONObject("data");
                                // When code is 1 but data is empty, the listener is not called at
                                // all.
                                if(data!=null&&data.length()>0){
                                    listener.onSuccess(data.optJSONObject("1").optString("policy_url"));
                                }

                            }else {
                                // A non-success code is reported as an empty link.
                                listener.onSuccess("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse error is also reported as an empty link.
                            listener.onSuccess("");
                        }
                    }

                    // Cancel does not notify the listener.
                    @Override
                    public void onCancel() {

                    }
                });

    }


}
