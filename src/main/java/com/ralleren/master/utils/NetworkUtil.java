/*
 * Delegates the connectivity check to the game SDK's NetWorkUtil.isConnected.
 */
package com.ralleren.master.utils;

import android.content.Context;

import com.cs.csgamesdk.http.utils.NetWorkUtil;

public class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {
        return NetWorkUtil.isConnected(context);
    }
}
