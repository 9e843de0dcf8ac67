/*
 * Wraps the red-bag activity endpoints. Each static method builds a parameter map from the stored
 * access token, the game id in CSGameSDK.mGameParams and the server id in the PlayerInfo
 * singleton, sends it through HttpAsyncTask, and turns the JSON reply into a bean or a callback.
 * Where a method checks the reply, success means a code field of 1 together with the object it
 * reads from data. Binding takes two calls: getRolesList fetches the roles, then bindRole submits
 * one of them. getUserDetails and configHb pass their data to the static initializers of
 * HbUserDetailInfo and HbConfigs, which receive the caller's callback.
 */
package com.cs.csgamesdk.hb.util;

import android.content.Context;
import android.text.TextUtils;

import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.hb.bean.HbConfigs;
import com.cs.csgamesdk.hb.bean.HbRoles;
import com.cs.csgamesdk.hb.bean.HbTasks;
import com.cs.csgamesdk.hb.bean.HbUserDetailInfo;
import com.cs.csgamesdk.hb.bean.IndexInfo;
import com.cs.csgamesdk.hb.contract.IndexContract;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.listener.IHbDataListener;
import com.cs.csgamesdk.util.listener.IHttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HbIndexRequest {
    /**
     * Loads the activity index. An empty server id is sent as "0", whereas the other requests pass
     * the server id unchanged.
     */
    public static void getActivityIndex(Context context,IndexContract.TasksIndexCallback listener){
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        if (TextUtils.isEmpty(PlayerInfo.getInstance().getServerId())){
            params.put("server_id", "0");
        }else {
            params.put("server_id", PlayerInfo.getInstance().getServerId());
        }
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        HttpAsyncTask.newInstance().doPost(context,
                "https://mlapi.hbsdk.example/RedBag/activity/index",
                params, null, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String s) {
                        // The pattern finds an empty JSON object {} anywhere in the raw reply,
                        // unless it directly follows "config": with at most one space on each side
                        // of the colon. So "config":{} is accepted, but any other key, for example
                        // "tasks":{}, makes the reply count as incomplete.
                        Pattern p = Pattern.compile("(?<!\"config\"\\s?:\\s?)\\{\\}");
                        Matcher m = p.matcher(s);
                        try {
                            JSONObject o = new JSONObject(s);
                            JSONObject data = o.optJSONObject("data");
                            if ((o.optInt("code")==1) && (data!=null)){
                                // find(0) resets the matcher and scans from the start. Any hit
                                // goes to indexError, so IndexInfo.parseInfo only ever sees
                                // replies with no empty object other than config.
                                if (m.find(0)) {
                                    listener.indexError("后台index接口配置不全...");
                                } else {
                                    IndexInfo indexInfo = IndexInfo.parseInfo(data);
                                    listener.indexCallback(indexInfo);
                                }
                            } else{
                                // optString returns an empty string when msg is absent, so the
                                // listener can receive an empty message here.
                                listener.indexError(o.optString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.indexError("活动加载失败");
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancellation is reported with the same message as a parse failure, so
                        // the listener cannot tell the two apart.
                        listener.indexError("活动加载失败");
                    }
                });
    }

    /**
     * Fetches the player's detail record by GET. Only a successful reply reaches
     * HbUserDetailInfo.initDetails, and through it the callback; other codes, parse errors and
     * cancellation end here without calling it.
     */
    public static void getUserDetails(Context context, IHbDataListener<HbUserDetailInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("server_id", PlayerInfo.getInstance().getServerId());
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        HttpAsyncTask.newInstance().doGet(context,
                "https://mlapi.hbsdk.example/RedBag/user/detail",
                params, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject o = new JSONObject(s);
                            JSONObject data = o.optJSONObject("data");
                            if ((o.optInt("code")==1) && (data!=null)){
                                HbUserDetailInfo.initDetails(data,callback);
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

    //绑定微信—>请求1
    public static void getRolesList(Context context, IndexContract.IHbRolesInfoCallback callback) {
        // First step of binding: the role list parsed by HbRoles.getRoles goes to rolesList, and
        // bindRole expects one of those entries.
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("server_id", PlayerInfo.getInstance().getServerId());
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        HttpAsyncTask.newInstance().doGet(context,
                "https://mlapi.hbsdk.example/RedBag/user/roles",
                params, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject o = new JSONObject(s);
                            JSONObject data = o.optJSONObject("data");
                            if ((o.optInt("code")==1) && (data!=null)){
                                List<HbRoles> list = HbRoles.getRoles(data);
                                callback.rolesList(list);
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

    //绑定微信—>请求2
    public static void bindRole(Context context, HbRoles hbRole , CSMasterHttpCallBack callBack) {
        // Second step: submits the chosen role together with the device's IP, IMEI and OAID. The
        // raw reply goes straight to the caller's callBack, so checking its code is left to the
        // caller.
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("server_id", PlayerInfo.getInstance().getServerId());
        params.put("role_id", hbRole.getRoleId());
        params.put("ip", NetUtil.getIPAddress(context));
        params.put("bind_imei", DeviceManager.getInstance().getImei(context));
        params.put("bind_oaid",OaIdUtils.getOAID());
        HttpAsyncTask.newInstance().doPost(context,
                "https://mlapi.hbsdk.example/RedBag/user/create",
                params, null, callBack);
    }

    //获取红包任务列表
    public static void getHbTasks(Context context, IndexContract.TasksCallback listener){
        // The task list lives under data.list. A missing data or list object is treated like a
        // failed code and sent to tasksError with the server's msg.
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("server_id", PlayerInfo.getInstance().getServerId());
        HttpAsyncTask.newInstance().doPost(context,
                "https://mlapi.hbsdk.example/RedBag/activity/tasks",
                params, null, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject o = new JSONObject(s);
                            JSONObject data = o.optJSONObject("data");
                            // Checking data for null first avoids calling optJSONObject on a null
                            // reference when the reply has no data.
                            JSONObject tasks = data == null ? null : data.optJSONObject("list");
                            if ((o.optInt("code")==1)&&(tasks!=null)) {
                                List<HbTasks> list = HbTasks.parseTasks(tasks);
                                listener.tasksCallback(list);
                            }else {
                                listener.tasksError(o.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.tasksError("任务加载失败");
                        }

                    }

                    @Override
                    public void onCancel() {
                        listener.tasksError("任务加载失败");
                    }
                });
    }

    //配置
    public static void configHb(Context context,IHttpCallback callback){
        // Fetches the game's red-bag configuration. A successful data object goes to
        // HbConfigs.initHbConfigs along with the callback; every other outcome is dropped here.
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("server_id", PlayerInfo.getInstance().getServerId());
        HttpAsyncTask.newInstance().doGet(context,
                "https://mlapi.hbsdk.example/RedBag/config/game",
                params, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject o = new JSONObject(s);
                            JSONObject data = o.optJSONObject("data");
                            if ((o.optInt("code")==1) && (data!=null)){
                                HbConfigs.initHbConfigs(data,callback);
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
