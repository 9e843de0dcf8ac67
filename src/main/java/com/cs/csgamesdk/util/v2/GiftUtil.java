/*
 * Wraps the gift-pack server calls: claiming the bind-phone gift, saving the parent game id,
 * listing all gift packs and claiming one. Each method builds a parameter map from the stored
 * access token, the game id on CSGameSDK.mGameParams and the server id on the PlayerInfo
 * singleton. It sends that map through HttpAsyncTask and reports back through a listener from the
 * network callback. storePid has to have saved a parent id before receiveGift runs, because
 * receiveGift sends that stored value as game_id. getAllGifts keeps its parsed list on the
 * RealNameSwitch singleton and reuses it on later calls.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.GiftsBean;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.response.BindMobileGiftResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.listener.IAllGiftsListener;
import com.cs.csgamesdk.util.listener.IGiftBindListener;
import com.cs.csgamesdk.util.listener.IGiftCodeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包相关
 */
public class GiftUtil {

    public static final String TAG = "GameSdk:GiftUtil";

    /**
     * 绑定手机领取礼包
     */
    public static void bindPhoneGift(Context context, IGiftBindListener listener) {
        // The token is read with an empty-string default, so a user with no stored token still
        // sends the request, with a blank access_token.
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("server_id", PlayerInfo.getInstance().getServerId());
        HttpAsyncTask.newInstance()
                .doPost(context, "https://api.gamesdk.example/user/getBindMobileCard",
                        params, null, new CSMasterHttpCallBack() {
                            @Override
                            public void onResponse(String s) {
                                // fastjson maps the whole body onto BindMobileGiftResponse, and
                                // the code is compared as the string "1", unlike the integer
                                // checks in the other methods here.
                                BindMobileGiftResponse bindMobileGiftResponse = JSON.parseObject(s,
                                        BindMobileGiftResponse.class);
                                // Success needs both code "1" and a non-empty gift_code, so the
                                // listener never receives data without a usable gift code.
                                if ("1".equals(bindMobileGiftResponse.getCode()) && !TextUtils.isEmpty(bindMobileGiftResponse.getData().getGift_code())) {
                                    listener.onSuccess(bindMobileGiftResponse.getData());
                                } else {
                                    listener.onFailure();
                                }
                            }

                            // Cancellation is reported as an ordinary failure; the listener gets
                            // no separate cancel signal.
                            @Override
                            public void onCancel() {
                                listener.onFailure();
                            }
                        });
    }

    /**
     * 用户进入游戏时 获取父游戏ID并保存
     */
    public static void storePid(final Context context) {
        // The request is made only when no parent id is stored yet, so once one is saved, later
        // calls reuse it without asking the server.
        String pid = SPConfigUtil.getParentId(context);
        if (TextUtils.isEmpty(pid)) {
            Map<String, Object> params = new HashMap<>();
            params.put("gid", CSGameSDK.mGameParams.getGameId());
            HttpAsyncTask.newInstance()
                    .doGet(context, "https://api.gamesdk.example/pgame/getGame",
                            params, new CSMasterHttpCallBack() {
                                @Override
                                public void onResponse(String s) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        int code = jsonObject.optInt("code");
                                        if (code == 1) {
                                            // optInt returns 0 when pid is absent, so such a
                                            // response stores "0", which is non-empty and stops
                                            // later calls from fetching again.
                                            int pid = jsonObject.getJSONObject("data").optInt("pid");
                                            SPConfigUtil.setParentId(context, String.valueOf(pid));
                                        }
                                    } catch (JSONException e) {
                                        // Malformed JSON is only logged and nothing is stored, so
                                        // the next storePid call tries again.
                                        e.printStackTrace();
                                    }
                                }

                                // A cancelled request stores nothing, so a later call repeats the
                                // request.
                                @Override
                                public void onCancel() {

                                }
                            });
        }
    }

    /**
     * 获取父游戏下面的 所有礼包 code
     */
    public static void getAllGifts(final Context context, final IAllGiftsListener listener) {
        // A blank server id means the player has not entered a game server yet; the user sees a
        // message and the listener is not called at all.
        String serverId = PlayerInfo.getInstance().getServerId();
        if (TextUtils.isEmpty(serverId)) {
            CommonUtil.showMessage(context, "请先进入游戏");
        } else if (RealNameSwitch.getInstance().getAllGifts() != null) {
            listener.onSuccess(RealNameSwitch.getInstance().getAllGifts());
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("game_id", CSGameSDK.mGameParams.getGameId());
            params.put("server_id", PlayerInfo.getInstance().getServerId());
            params.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
            HttpAsyncTask.newInstance()
                    .doPost(context, "https://api.gamesdk.example/card/game",
                            params, null, new CSMasterHttpCallBack() {
                                @Override
                                public void onResponse(String s) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        // getInt throws when code is missing, which lands in the
                                        // catch below and becomes onFail.
                                        int code = jsonObject.getInt("code");
                                        if (code == 1) {
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            // An empty data object counts as a failure, and the
                                            // cache stays unset, so the next call queries the
                                            // server again.
                                            if (data != null && data.length() != 0) {
                                                List<GiftsBean> gifts = GiftsBean.parseGifts(data);
                                                // The list is cached before the listener runs, so
                                                // later calls return this same list.
                                                RealNameSwitch.getInstance().setAllGifts(gifts);
                                                listener.onSuccess(gifts);
                                            } else {
                                                listener.onFail();
                                            }
                                        } else {
                                            listener.onFail();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        listener.onFail();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    listener.onFail();
                                }
                            });
        }
    }

    /**
     * 领取礼包
     *
     * @param giftId            礼包ID
     * @param iGiftCodeListener 回调
     */
    public static void receiveGift(final Context context, String giftId, final IGiftCodeListener iGiftCodeListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        params.put("card_id", giftId);
        params.put("server_id", PlayerInfo.getInstance().getServerId());
        // game_id here is the stored parent id, not the configured game id that getAllGifts sends,
        // so storePid has to have saved it first.
        params.put("game_id", SPConfigUtil.getParentId(context));
        HttpAsyncTask.newInstance()
                .doPost(context, "https://api.gamesdk.example/web/card/get",
                        params, null, new CSMasterHttpCallBack() {
                            @Override
                            public void onResponse(String s) {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    // optInt treats a missing code as 0, which takes the
                                    // non-success branch.
                                    if (jsonObject.optInt("code") == 1) {
                                        String status = jsonObject.getJSONObject("data").optString("status");
                                        String giftCode = jsonObject.getJSONObject("data").optString("card_code");
                                        // An empty card_code is a failure even when code is 1.
                                        if (!TextUtils.isEmpty(giftCode)) {
                                            iGiftCodeListener.onSuccess(giftCode);
                                        } else {
                                            iGiftCodeListener.onFailure();
                                        }
                                    } else {
                                        // A non-1 code shows the server's msg as a toast and calls
                                        // neither onSuccess nor onFailure, so the caller gets no
                                        // callback in this case.
                                        CommonUtil.showToast(context, jsonObject.optString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    iGiftCodeListener.onFailure();
                                }
                            }

                            @Override
                            public void onCancel() {
                                iGiftCodeListener.onFailure();
                            }
                        });
    }
}
