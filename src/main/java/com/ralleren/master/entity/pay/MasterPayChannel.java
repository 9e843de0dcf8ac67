/*
 * Turns a MasterCpPayInfo, a channel code, an access token and an extra-parameter map into the
 * request map for a channel pay order. The constructor copies every value it needs up front, so
 * later changes to the pay info do not reach build(); the extra map is serialized to JSON at once
 * and sent URL-encoded.
 */
package com.ralleren.master.entity.pay;

import android.content.Context;

import com.ralleren.master.utils.ConfigUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterPayChannel implements Serializable {
    private static final long serialVersionUID = 1L;

    private Context context;
    private String accessToken, referer, gameId, roleId, userName, amount, gameServerId, gameServerName,
            extraData, roleName, productName, data;
    private Map<String, Object> map;
    private MasterCpPayInfo masterPayInfo;

    public MasterPayChannel(Context context, String provider, String accessToken, MasterCpPayInfo masterPayInfo, Map<String, Object> map) {
        // These empty defaults are overwritten below, so a null returned by any getter still ends
        // up in the field.
        referer = "";
        gameId = "";
        roleName = "";
        userName = "";
        amount = "";
        gameServerId = "";
        gameServerName = "";
        extraData = "";
        this.context = context;
        // The map must be non-null, since getJsonToken iterates its keys; it is not kept after
        // conversion.
        this.data = getJsonToken(map);
        this.masterPayInfo = masterPayInfo;
        referer = provider;
        gameId = ConfigUtil.getAppgameAppId(context);
        userName = masterPayInfo.getCpUserInfo().getUserName();
        amount = masterPayInfo.getAmount();
        gameServerId = masterPayInfo.getZoneId();
        gameServerName = masterPayInfo.getZoneName();
        extraData = masterPayInfo.getExtraData();
        roleName = masterPayInfo.getCpUserInfo().getRoleName();
        this.accessToken = accessToken;
        this.productName = masterPayInfo.getProductName();
        this.roleId = masterPayInfo.getCpUserInfo().getRoleId();
    }

    public Map<String, Object> build() {
        Map<String, Object> map = new HashMap<>();
        map.put("channel_code", referer);
        map.put("game_id", gameId);
        map.put("user_id", userName);
        map.put("amount", amount);
        map.put("game_role", roleName);
        map.put("goods_name", productName);
        map.put("cp_server_id", gameServerId);
        map.put("cp_server_name", gameServerName);
        map.put("extra_info", extraData);
        map.put("role_id", roleId);
        map.put("access_token", accessToken);

        try {
            // URLEncoder turns the JSON into form encoding, e.g. {"a":"b c"} becomes
            // %7B%22a%22%3A%22b+c%22%7D; Java always supports UTF-8, so the catch is not reached
            // in practice.
            map.put("extra_params", URLEncoder.encode(data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return map;
    }

    public MasterCpPayInfo getMasterPayInfo() {
        return masterPayInfo;
    }

    public void setMasterPayInfo(MasterCpPayInfo masterPayInfo) {
        this.masterPayInfo = masterPayInfo;
    }

    private String getJsonToken(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();

        // Each entry is copied as is; an entry that JSONObject rejects throws JSONException and is
        // skipped silently, so the JSON may hold fewer keys than the map.
        for (String key : map.keySet()) {
            try {
                jsonObject.put(key, map.get(key));
            } catch (JSONException e) {
            }
        }
        return jsonObject.toString();
    }

}
