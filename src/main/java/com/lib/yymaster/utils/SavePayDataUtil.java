/*
 * Saves a payment request to a private SharedPreferences file named after the action, and reads it
 * back into a MasterCpPayData. Both methods share the file name and the key names, so a key
 * renamed in one must be renamed in the other. Empty action names are rejected with a toast
 * instead of an exception.
 */
package com.lib.yymaster.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralleren.master.entity.pay.MasterCpPayInfo;
import com.ralleren.master.utils.LogUtil;

public class SavePayDataUtil {


    /**
     * The file name is the action alone, so each call for the same action overwrites the values of
     * the previous one.
     */
    public static void savePayDate(Context context, String action, int count, MasterCpPayInfo payInfo) {
        if (TextUtils.isEmpty(action)) {
            Toast.makeText(context, "方法名不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        // MODE_PRIVATE keeps the file readable only by this app.
        SharedPreferences sp = context.getSharedPreferences(action, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("method", action);
        // payInfo and the user info it returns are used without null checks, so both must be set.
        editor.putString("roleName", payInfo.getCpUserInfo().getRoleName());
        editor.putString("roleId", payInfo.getCpUserInfo().getRoleId());
        // count is the caller's call counter. The product quantity goes to productCount below,
        // which keeps the two apart.
        editor.putInt("count", count);
        editor.putString("userName", payInfo.getCpUserInfo().getUserName());
        editor.putString("gameLevel", payInfo.getCpUserInfo().getGameLevel());
        editor.putString("vipLevel", payInfo.getCpUserInfo().getVipLevel());
        editor.putString("balance", payInfo.getCpUserInfo().getBalance());
        editor.putString("developerUrl", payInfo.getDeveloperUrl());

        editor.putString("amount", payInfo.getAmount());
        editor.putInt("ratio", payInfo.getRatio());
        editor.putString("productName", payInfo.getProductName());
        editor.putString("productId", payInfo.getProductId());
        editor.putString("appName", payInfo.getAppName());

        editor.putString("zoneId", payInfo.getZoneId());
        editor.putString("zoneName", payInfo.getZoneName());
        editor.putString("terminalId", payInfo.getTerminalId());
        editor.putString("productNameNoCount", payInfo.getProductNameNoCount());
        editor.putInt("productCount", payInfo.getCount());
        editor.putString("extraData", payInfo.getExtraData());


        // commit writes synchronously, so the values are stored before this method returns.
        editor.commit();
        LogUtil.e("提交数据成功：" + editor.commit());
    }

    /**
     * Builds a fresh object on each call. The action must name the same file that savePayDate
     * wrote.
     */
    public static MasterCpPayData getPayData(Context context, String action) {
        if (TextUtils.isEmpty(action)) {
            Toast.makeText(context, "方法名不能为空", Toast.LENGTH_LONG).show();
            // Returns null here, so callers must check before reading fields.
            return null;
        }
        MasterCpPayData payData = new MasterCpPayData();
        SharedPreferences sp = context.getSharedPreferences(action, Context.MODE_PRIVATE);
        payData.setMethod(sp.getString("method", null));
        payData.setVipLevel(sp.getString("vipLevel", null));
        payData.setAmount(sp.getString("amount", null));
        payData.setAppName(sp.getString("appName", null));
        payData.setBalance(sp.getString("balance", null));
        payData.setZoneName(sp.getString("zoneName", null));
        payData.setZoneId(sp.getString("zoneId", null));
        payData.setTradeId(sp.getString("tradeId", null));
        payData.setUserName(sp.getString("userName", null));
        payData.setTerminalId(sp.getString("terminalId", null));
        payData.setRoleName(sp.getString("roleName", null));
        payData.setRoleId(sp.getString("roleId", null));
        // Integer keys default to -1 and string keys to null when nothing was saved.
        payData.setRatio(sp.getInt("ratio", -1));
        payData.setProductName(sp.getString("productName", null));
        payData.setProductId(sp.getString("productId", null));
        payData.setExtraData(sp.getString("extraData", null));
        payData.setDeveloperUrl(sp.getString("developerUrl", null));
        payData.setAppName(sp.getString("appName", null));
        payData.setCount(sp.getInt("count", -1));
        payData.setGameLevel(sp.getString("gameLevel", null));
        payData.setProductNameNoCount(sp.getString("productNameNoCount", null));
        payData.setProductCount(sp.getInt("productCount", -1));
        LogUtil.e("支付提取数据：" + payData.toString());
        return payData;
    }
}
