/*
 * Order details for a game payment with its validation. hasAllNeededParams checks fields in a
 * fixed order, shows a message through CommonUtil for the first missing or bad one, and fills a
 * null extra_info with "" on success.
 */
package com.cs.csgamesdk.entity;

import android.content.Context;
import android.text.TextUtils;

import com.cs.csgamesdk.util.CommonUtil;

/**
 * 游戏下单信息，total_fee 单位：元
 */
public class CSGamePayInfo {

    private String userId;
    private String username;
    /**
     * Held as text; hasAllNeededParams requires it to parse as a number above 0.
     */
    private String total_fee;
    private String gameID;
    private String body;
    private String server;
    private String server_name;
    private String roleName;
    private String extra_info;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getGameID() {
        return gameID;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    /**
     * 校验必填参数，缺少时提示
     */
    public boolean hasAllNeededParams(Context context) {
        // Checks run in order and stop at the first failure, so only one message shows per call.
        if (TextUtils.isEmpty(username)) {
            CommonUtil.showMessage(context, "用户名不能为空");
            return false;
        }
        try {
            // Example: "6.00" passes, "0" or "-1" fail the positive check, and "abc" throws
            // NumberFormatException, which the catch reports the same way.
            if (Double.parseDouble(total_fee) <= 0) {
                CommonUtil.showMessage(context, "支付金额不正确");
                return false;
            }
        } catch (Exception e) {
            CommonUtil.showMessage(context, "支付金额不正确");
            return false;
        }
        if (TextUtils.isEmpty(body)) {
            CommonUtil.showMessage(context, "商品名称不能为空");
            return false;
        }
        // Only server is required here; server_name, roleName, userId and gameID are not checked.
        if (TextUtils.isEmpty(server)) {
            CommonUtil.showMessage(context, "区服ID不能为空");
            return false;
        }
        // Runs only after every check has passed, so a failed call leaves extra_info null.
        if (extra_info == null) {
            extra_info = "";
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the five fields that hasAllNeededParams touches are printed.
        return "CSGamePayInfo{username=" + username + ", total_fee=" + total_fee + ", body=" + body + ", server=" + server + ", extra_info=" + extra_info + "}";
    }
}
