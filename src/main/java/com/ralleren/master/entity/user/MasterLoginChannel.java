/*
 * Collects one channel login request: the constructor records the channel code, the third-party
 * login map as a JSON string, the game id from ConfigUtil and device details, and build() turns
 * these into a flat parameter map. The device identifier falls back to UniqueIDUtil when the
 * DevicesUtil lookup is empty or throws. The oaid and the outgoing referer are read again on every
 * build() call. For the "vivo" channel, the referer comes from the ad_channel entry of the login
 * data when that entry is present.
 */
package com.ralleren.master.entity.user;

import android.content.Context;
import android.text.TextUtils;

import com.cs.csgamesdk.util.UniqueIDUtil;

import com.ralleren.master.utils.ConfigUtil;
import com.ralleren.master.utils.DevicesUtil;
import com.ralleren.master.utils.LogUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道登录信息
 *
 */
public class MasterLoginChannel implements Serializable {
    private static final long serialVersionUID = 1L;
    private Context mContext;
    private String referer;// 渠道标识
    private String data; // 第三方token
    private String gameId;// yygame后台分配给游戏APP的id
    private String session;
    private String uuid;
    private String ad_param;
    private String imei; // imei
    private String os; // 操作系统版本号
    private String network; // 网络类型
    private String model; // 手机型号
    private String referer_param;

    // 平台
    private final String platform = "3";

    public MasterLoginChannel(Context context, String referer,
                              Map<String, String> data) {
        this.mContext = context;
        this.referer = referer;
        // The JSON is serialized once here; build() URL-encodes it and, for vivo, parses it back
        // to read ad_channel.
        this.data = getJsonToken(data);
        this.gameId = ConfigUtil.getAppgameAppId(context);

        try {
            // An empty result and an exception both lead to the same UniqueIDUtil fallback, so
            // imei is always assigned.
            this.imei = DevicesUtil.getIMEI(context);
            if (TextUtils.isEmpty(imei)) {
                this.imei = UniqueIDUtil.getUniqueId(context);
            }
        } catch (Exception e) {
            this.imei = UniqueIDUtil.getUniqueId(context);
        }

        this.os = DevicesUtil.getSysVersion();
        this.network = DevicesUtil.buildNetworkState(context);
        this.model = DevicesUtil.getPhoneModel();
        LogUtil.e("cp:" + referer);
        LogUtil.e("gameId:" + this.gameId);
    }

    public Map<String, Object> build() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("channel_code", this.referer);
        try {
            // URL-encodes the JSON text, so {"token":"abc"} is sent as
            // %7B%22token%22%3A%22abc%22%7D; UTF-8 is always supported, and if the catch did run,
            // login_data would be absent.
            params.put("login_data", URLEncoder.encode(this.data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("game_id", this.gameId);
        params.put("referer_param", "");
        params.put("uuid", "");
        params.put("ad_param", "");
        params.put("device_imei", imei);
        params.put("device_oaid", DevicesUtil.getOaid());
        params.put("device_os", this.os);
        params.put("device_network", this.network);
        params.put("device_model", this.model);
        params.put("referer", ConfigUtil.getChannelId(mContext));
        // For vivo only, a non-empty ad_channel replaces the ConfigUtil channel id; a missing
        // ad_channel key makes getString throw, and the catch puts the channel id back.
        if (!TextUtils.isEmpty(this.referer) && this.referer.equals("vivo")) {
            try
            {
                String new_referer = new JSONObject(this.data).getString("ad_channel");
                if(!TextUtils.isEmpty(new_referer)){
                    params.put("referer", new_referer);
                }
            } catch (Exception e) {
                params.put("referer", ConfigUtil.getChannelId(mContext));
            }
        }
        params.put("platform", platform);
        params.put("session", "1");
        return params;
    }

    /**
     * A null map throws at keySet. A null value adds nothing, because JSONObject.put with null
     * removes the name. A null key makes put throw, which is skipped silently.
     */
    private String getJsonToken(Map<String, String> data) {
        JSONObject object = new JSONObject();
        for (String key : data.keySet()) {
            try {
                object.put(key, data.get(key));
            } catch (JSONException e) {
            }
        }
        return object.toString();
    }

}
