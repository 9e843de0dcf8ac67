/*
 * Listener that receives a broadcast's context and intent through a single method.
 */
package com.ralleren.master.callback;

import android.content.Context;
import android.content.Intent;

/**
 * 接受广播
 */
public interface MasterBroadcastCallBack {
	public void onReceiver(Context context, Intent intent);
}
