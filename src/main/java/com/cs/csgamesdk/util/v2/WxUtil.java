/*
 * Fetches a WeChat account name and its code_url from the server and passes both to an
 * IWxListener. The listener is called once per response, parse error or cancel, with either the
 * two values or two empty strings.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;

import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.listener.IWxListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WxUtil {

    /**
     * 获取微信号
     */
    public static void getWxNames(Context context, final IWxListener listener){
        // The request sends no fields of its own.
        HashMap<String, Object> params = new HashMap<>();


        HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/wechatInlet/getAccount", params, null,
                new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // getJSONObject throws when data is absent, and the catch still yields
                            // the empty result.
                            JSONObject data = object.getJSONObject("data");
                            // Both a failing code and an empty data object give the empty result.
                            if(object.optInt("code") == 1&&data.length()>0){
                                listener.onResult(data.optString("name"),data.optString("code_url"));
                            }else {
                                listener.onResult("","");
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            listener.onResult("","");
                        }

                    }

                    @Override
                    public void onCancel() {
                        listener.onResult("","");
                    }
                });
    }
}
