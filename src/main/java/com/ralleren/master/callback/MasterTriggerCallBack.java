/*
 * Listener signalling that a verification trigger finished, with an integer type.
 */
package com.ralleren.master.callback;

/**
 * 验证触发接口回调
 */
public interface MasterTriggerCallBack {
	public void onFinish(int type);
}
