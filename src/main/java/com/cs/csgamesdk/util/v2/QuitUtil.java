/*
 * Fetches the exit-dialog banner config and always answers the listener once per outcome: with
 * jump_url and image_url from data entry "1" when the code is 1, otherwise with two empty strings.
 * Parse errors and cancellation also yield empty strings, so callers must treat "" as "no banner".
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;

import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.listener.IQuitListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 退出弹窗配置：图片和点击跳转链接，获取失败时为空（弹窗使用默认图片）
 */
public class QuitUtil {

    public static void quit(Context context, final IQuitListener listener) {
        Map<String, Object> params = new HashMap<>();
        // api_code selects which server-side config item is returned, here the fixed
        // "SdkQuitBanner".
        params.put("api_code", "SdkQuitBanner");
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        HttpAsyncTask.newInstance().doPost(context, "https://api.gamesdk.example/CustomApi/getItem", params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                String jumpUrl = "";
                String imageUrl = "";
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    // Only the entry under key "1" is read. Any other entries in data are ignored.
                    if (object.optInt("code") == 1 && data != null && data.optJSONObject("1") != null) {
                        jumpUrl = data.optJSONObject("1").optString("jump_url");
                        imageUrl = data.optJSONObject("1").optString("image_url");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This call sits outside the try, so it fires even after an exception, carrying
                // whatever values were set before it.
                listener.onSuccess(jumpUrl, imageUrl);
            }

            @Override
            public void onCancel() {
                // Cancellation gives the same empty result as a failed reply.
                listener.onSuccess("", "");
            }
        });
    }
}
