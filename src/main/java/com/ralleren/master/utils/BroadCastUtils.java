/*
 * Sends the Constant.CS_MASTER_BROADCAST intent within this app, then finishes the given activity.
 */
package com.ralleren.master.utils;

import android.app.Activity;
import android.content.Intent;

import com.ralleren.master.contacts.Constant;

public class BroadCastUtils {

    /**
     * 选择其他支付方式：通知关闭支付页面，并关闭当前页面
     */
    public static void sendBroadCast(Activity activity) {
        Intent intent = new Intent(Constant.CS_MASTER_BROADCAST);
        // Restricting the intent to this package means only receivers inside the app get it.
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
        activity.finish();
    }
}
