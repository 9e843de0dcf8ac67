/*
 * Sends withdrawal requests and fetches the withdrawal history. withdrawalApply maps the server's
 * status code onto WithdrawalContract callbacks, and withdrawalRecord passes a successful data
 * object to HbTxRecord.parseRecords together with the listener. Both read the token, game id and
 * server id the same way as the other red-bag requests, and each also uses state held by the
 * IndexInfo or HbUserDetailInfo singleton.
 */
package com.cs.csgamesdk.hb.util;

import android.content.Context;

import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.hb.bean.HbTxRecord;
import com.cs.csgamesdk.hb.bean.HbUserDetailInfo;
import com.cs.csgamesdk.hb.bean.IndexInfo;
import com.cs.csgamesdk.hb.contract.WithdrawalContract;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.listener.IHbDatasListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HbWithdrawalRequest {
    public static void withdrawalApply(Context context, float amount, int type, WithdrawalContract.IWithdrawalResultCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("server_id",PlayerInfo.getInstance().getServerId());
        params.put("amount", amount);
        // Requires the IndexInfo singleton to already hold an activity, because getActivity is
        // dereferenced without a check.
        params.put("activity_id",IndexInfo.getInstance().getActivity().getId());
        params.put("withdrawal_type",type);

        HttpAsyncTask.newInstance().doPost(context, "https://mlapi.hbsdk.example/RedBag/user/withdrawalApply", params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject o = new JSONObject(s);
                    int statusCode = o.optInt("code");
                    // Codes 41066, 41067 and 41068 send the player to phone binding, real-name
                    // verification and account binding. Any other code except 1 only reaches the
                    // failure callback below.
                    switch (statusCode){
                        case 1:
                            // The success callback receives the amount this request sent, not a
                            // value read from the reply.
                            callback.onWithdrawalSuccess(amount,o.optString("msg"));
                            break;
                        case 41066:
                            callback.toBindPhone();
                            break;
                        case 41067:
                            callback.toRealName();
                            break;
                        case 41068:
                            callback.toBindWx();
                            break;
                    }

                    // This runs after the switch, so a redirect code triggers its redirect
                    // callback and then onWithdrawalFail. For example, 41067 calls toRealName and
                    // then onWithdrawalFail with msg.
                    if (statusCode!=1){
                        callback.onWithdrawalFail(o.optString("msg"));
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

    public static void withdrawalRecord(Context context, IHbDatasListener<HbTxRecord> listener){
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        // The user id comes from the HbUserDetailInfo singleton, so the detail record should be
        // loaded before this is called.
        params.put("game_user_id", HbUserDetailInfo.getInstance().getId());
        params.put("server_id",PlayerInfo.getInstance().getServerId());
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        HttpAsyncTask.newInstance().doPost(context, "https://mlapi.hbsdk.example/RedBag/user/withdrawalList", params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject o = new JSONObject(s);
                    if (o.optInt("code")==1 && o.optJSONObject("data")!=null){
                        HbTxRecord.parseRecords(o.optJSONObject("data"),listener);
                    }else {
                        // A failed code or missing data shows the server's msg through
                        // CommonUtil.showMessage instead of reaching the listener.
                        CommonUtil.showMessage(context,o.optString("msg"));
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
