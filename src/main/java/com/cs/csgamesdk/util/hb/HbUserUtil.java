/*
 * Sends four requests to the red-packet user endpoints under BASE_URL: a withdrawal, binding a
 * role on a server, listing the servers where the account has roles, and listing the roles on one
 * server. Each method builds a parameter map from the stored access token and the game id in
 * CSGameSDK.mGameParams, sends it through HttpAsyncTask and parses the JSON reply, with code 1
 * meaning success. Only bindServer reports failures to its caller. The other three call their
 * listener only on success and stay silent on cancellation or unparseable replies.
 * CSGameSDK.mGameParams is dereferenced in every method, so it must be set before any call.
 */
package com.cs.csgamesdk.util.hb;

import android.content.Context;

import com.cs.csgamesdk.entity.HbActivityIndex;
import com.cs.csgamesdk.entity.HbServers;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.hb.bean.HbRoles;
import com.cs.csgamesdk.hb.util.NetUtil;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.listener.IHbDataListener;
import com.cs.csgamesdk.util.listener.IHbDatasListener;
import com.cs.csgamesdk.util.listener.IHttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包用户：提现、区服和角色（旧版红包界面）
 */
public class HbUserUtil {
    private static final String BASE_URL = "https://mlapi.hbsdk.example/RedBag/";

    // 提现到微信
    public static void withdrawalApply(Context context, String money, IHbDataListener<String> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        // Server and activity ids are read from the PlayerInfo and HbActivityIndex singletons at
        // call time, so the request carries whatever they hold at that moment.
        params.put("server_id", PlayerInfo.getInstance().getServerId());
        params.put("amount", money);
        params.put("activity_id", HbActivityIndex.getInstance().getActivityId());
        params.put("withdrawal_type", 0);
        HttpAsyncTask.newInstance().doPost(context, BASE_URL + "user/withdrawalApply", params, null,
                new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject o = new JSONObject(s);
                            // The server's msg is shown for every parsed reply, success or not,
                            // which is the only feedback the user gets on a failed withdrawal.
                            CommonUtil.showMessage(context, o.optString("msg"));
                            if (o.optInt("code") == 1) {
                                // The listener receives the msg text, not the withdrawn amount.
                                listener.onSuccess(o.optString("msg"));
                            }
                        } catch (JSONException e) {
                            // An unparseable reply is only logged, and the listener is never
                            // called.
                            e.printStackTrace();
                        }
                    }

                    // Cancellation is ignored, so the caller gets no callback at all in that case.
                    @Override
                    public void onCancel() {
                    }
                });
    }

    // 绑定指定区服的角色
    public static void bindServer(Context context, String roleId, String serverId, boolean showLoading, IHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("server_id", serverId);
        params.put("role_id", roleId);
        // The client IP, IMEI and OAID are sent along with the binding request.
        params.put("ip", NetUtil.getIPAddress(context));
        params.put("bind_imei", DeviceManager.getInstance().getImei(context));
        params.put("bind_oaid", OaIdUtils.getOAID());
        HttpAsyncTask.newInstance().doPost(context, BASE_URL + "user/create", params,
                showLoading ? "正在处理..." : null, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject o = new JSONObject(s);
                            if (o.optInt("code") == 1) {
                                // On success the msg is passed on without being shown, so the
                                // caller decides what to display.
                                callback.onSuccess(o.optString("msg"));
                            } else {
                                CommonUtil.showMessage(context, o.optString("msg"));
                                callback.onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure is also mapped to onFailure, so every reply path
                            // ends in one of the two callback methods.
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Here cancellation counts as a failure, unlike in the other three
                        // methods.
                        callback.onFailure();
                    }
                });
    }

    // 账号有角色的区服，serverName 为当前区服
    public static void gameServers(Context context, String serverName, IHbDatasListener<HbServers> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        // This call uses GET rather than the POST that withdrawalApply and bindServer use.
        HttpAsyncTask.newInstance().doGet(context, BASE_URL + "user/servers", params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject o = new JSONObject(s);
                    JSONObject data = o.optJSONObject("data");
                    // Both code 1 and a data value that is a JSON object are required. Otherwise
                    // nothing is delivered.
                    if ((o.optInt("code") == 1) && (data != null)) {
                        // serverName is forwarded with data to HbServers.parseServers.
                        listener.onSuccess(HbServers.parseServers(data, serverName));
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

    // 指定区服下的角色
    public static void rolesList(Context context, String serverId, IHbDatasListener<HbRoles> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("server_id", serverId);
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        HttpAsyncTask.newInstance().doGet(context, BASE_URL + "user/roles", params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject o = new JSONObject(s);
                    JSONObject data = o.optJSONObject("data");
                    // The same gate as gameServers applies: code 1 and an object-valued data
                    // field, or no callback.
                    if ((o.optInt("code") == 1) && (data != null)) {
                        listener.onSuccess(HbRoles.getRoles(data));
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
}
