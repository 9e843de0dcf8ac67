/*
 * Fetches the red-packet game configuration with a GET request. The request carries the access
 * token, current game id and server id. A successful reply, with code 1 and a data object
 * containing "withdrawal", is handed with the caller's callback to HbConfig.initHbConfig. Every
 * other outcome, including a non-JSON body and a cancelled request, calls callback.onFailure.
 */
package com.cs.csgamesdk.util.hb;

import android.content.Context;

import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.hb.bean.HbConfig;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.listener.IHttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包配置（旧版红包界面，结果存入 HbConfig）
 */
public class HbConfigUtil {

    public static void configHb(Context context, IHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        // CSGameSDK.mGameParams is dereferenced without a check, so it must be set before this is
        // called.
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
                            // A reply whose data has no "withdrawal" object is treated as a
                            // failure, even when the code is 1.
                            if ((o.optInt("code") == 1) && (data != null) && (data.optJSONObject("withdrawal") != null)) {
                                // On this path the callback is passed on rather than called here,
                                // so success is reported by HbConfig.initHbConfig.
                                HbConfig.initHbConfig(data, callback);
                            } else {
                                callback.onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled request is reported as an ordinary failure, with no toast.
                        callback.onFailure();
                    }
                });
    }
}
