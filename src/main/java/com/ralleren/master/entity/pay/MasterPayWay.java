/*
 * Builds the request map for a pay-way request from a MasterCpPayInfo and a provider code, copying
 * the values in the constructor so build() sends the snapshot taken then.
 */
package com.ralleren.master.entity.pay;

import android.content.Context;

import com.ralleren.master.utils.ConfigUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MasterPayWay implements Serializable {
    private static final long serialVersionUID = 1L;

    private Context context;
    private String referer, gameId, userName, amount, gameServerId, extraData, money;
    private Map<String, Object> map;
    private MasterCpPayInfo masterPayInfo;

    public MasterPayWay(Context context, String provider, MasterCpPayInfo masterPayInfo, Map<String,Object> map) {
        referer = "";
        gameId = "";
        userName = "";
        amount = "";
        gameServerId = "";
        extraData = "";
        this.context = context;
        this.map = map;
        this.masterPayInfo = masterPayInfo;
        referer = provider;
        gameId = ConfigUtil.getAppgameAppId(context);
        userName = masterPayInfo.getCpUserInfo().getUserName();
        amount = masterPayInfo.getAmount();
        gameServerId = masterPayInfo.getZoneId();
        extraData = masterPayInfo.getExtraData();
        // money repeats the amount, so the checksum entry equals amount; e.g. amount "6" gives
        // amount "6" and checksum "6".
        money = masterPayInfo.getAmount();
    }

    /**
     * Each call returns a new map built only from the captured fields; the map passed to the
     * constructor is not part of it.
     */
    public Map<String, Object> build() {
        Map<String, Object> map = new HashMap<>();
        map.put("cp", referer);
        map.put("game_id", gameId);
        map.put("username", userName);
        map.put("amount", amount);
        map.put("_server", gameServerId);
        map.put("extra_info", extraData);
        map.put("checksum", money);
        return map;
    }

    public MasterCpPayInfo getMasterPayInfo() {
        return masterPayInfo;
    }

    public void setMasterPayInfo(MasterCpPayInfo masterPayInfo) {
        this.masterPayInfo = masterPayInfo;
    }
}
