/*
 * Reports the current role to the server on a repeating schedule. start sends the first report one
 * second later, and each handled message sends a report and schedules the next one 30 seconds on.
 * The hasMessages check keeps repeated start calls from stacking extra loops. Replies are ignored.
 */
package com.cs.csgamesdk.hb.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SPConfigUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 定时更新玩家角色信息
 */
public class HbRoleUpdateRequest {
    private Context context;
    private static final int MSG_KEYS = 1;
    public HbRoleUpdateRequest(Context context) {
        this.context = context;
    }
    public void start(){
        if (!handler.hasMessages(MSG_KEYS)){
            handler.sendEmptyMessageDelayed(MSG_KEYS,1000);
        }
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so
     * construction must happen on a thread that has a Looper, such as the main thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateRole(context);
            sendEmptyMessageDelayed(MSG_KEYS,30000);
        }
    };



    private void updateRole(Context context){
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("server_id", PlayerInfo.getInstance().getServerId());
        HttpAsyncTask.newInstance().doPost(context,
                "https://mlapi.hbsdk.example/ReportRole/updateUserRole",
                params, "", new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String s) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


}
