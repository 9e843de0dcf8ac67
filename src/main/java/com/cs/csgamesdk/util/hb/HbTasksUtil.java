/*
 * Runs the red-packet activity requests: loading the activity index, fetching the task list and
 * claiming a task reward. Each method sends the access token, game id and server id, and turns the
 * reply into a callback on the listener it was given. The index request always reports through
 * onSuccess: with the parsed index, or with null after storing an error message on the
 * HbActivityIndex singleton. Reward failures from the server are also shown as a toast. The game
 * id comes from CSGameSDK.mGameParams without a null check, so the SDK must be set up first.
 */
package com.cs.csgamesdk.util.hb;

import android.content.Context;

import com.cs.csgamesdk.entity.HbActivityIndex;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.hb.bean.HbTasks;
import com.cs.csgamesdk.hb.contract.IndexContract;
import com.cs.csgamesdk.hb.util.HbIndexRequest;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.listener.IHbDataListener;
import com.cs.csgamesdk.util.listener.IHbTasksListener;
import com.cs.csgamesdk.util.listener.IHttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包任务
 */
public class HbTasksUtil {

    // 活动首页（旧版红包界面，结果存入 HbActivityIndex；失败时记下错误信息并回调 null）
    public static void getActivityIndex(Context context, IHbDataListener<HbActivityIndex> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        params.put("server_id", PlayerInfo.getInstance().getServerId());
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        HttpAsyncTask.newInstance().doPost(context,
                "https://mlapi.hbsdk.example/RedBag/activity/index",
                params, null, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject o = new JSONObject(s);
                            JSONObject data = o.optJSONObject("data");
                            // Success needs both code 1 and a data object; either one missing goes
                            // to the error branch.
                            if ((o.optInt("code") == 1) && (data != null)) {
                                // The listener gets whatever HbActivityIndex.parseActivity returns
                                // for the data object.
                                listener.onSuccess(HbActivityIndex.parseActivity(data));
                            } else {
                                // The server's msg is stored on the singleton before the null
                                // callback, so a listener that receives null can read the reason
                                // from HbActivityIndex.
                                HbActivityIndex.getInstance().setErrorMessage(o.optString("msg"));
                                // Failures still arrive through onSuccess, so listeners must treat
                                // a null argument as an error.
                                listener.onSuccess(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON gets a fixed "activity failed to load"
                            // message instead of a server text.
                            HbActivityIndex.getInstance().setErrorMessage("活动加载失败");
                            listener.onSuccess(null);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled request is handled like a parse error: the same fixed
                        // message, then a null result.
                        HbActivityIndex.getInstance().setErrorMessage("活动加载失败");
                        listener.onSuccess(null);
                    }
                });
    }

    // 任务列表
    public static void getHbTasks(Context context, IHbTasksListener listener) {
        // Delegates to HbIndexRequest and adapts its callback: the task list is passed through
        // unchanged.
        HbIndexRequest.getHbTasks(context, new IndexContract.TasksCallback() {
            @Override
            public void tasksCallback(List<HbTasks> hbTasks) {
                listener.onSuccess(hbTasks);
            }

            @Override
            public void tasksError(String msg) {
                // The error message from HbIndexRequest is dropped here; the listener only learns
                // that the request failed.
                listener.onFailure();
            }
        });
    }

    // 领取任务奖励
    public static void receiveAward(Context context, String taskId, IHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("server_id", PlayerInfo.getInstance().getServerId());
        // task_id identifies which task's reward is claimed; it is sent exactly as the caller gave
        // it.
        params.put("task_id", taskId);
        HttpAsyncTask.newInstance().doPost(context,
                "https://mlapi.hbsdk.example/RedBag/activity/receiveAward",
                params, null, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject o = new JSONObject(s);
                            if (o.optInt("code") == 1) {
                                // On success the server's msg, not the response body, is passed to
                                // the callback.
                                callback.onSuccess(o.optString("msg"));
                            } else {
                                // A rejection shows the server's msg as a toast before onFailure,
                                // so callers should not show a second error.
                                CommonUtil.showMessage(context, o.optString("msg"));
                                callback.onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse errors and cancellation fail without a toast, unlike a server
                            // rejection.
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onCancel() {
                        callback.onFailure();
                    }
                });
    }
}
