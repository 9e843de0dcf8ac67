/*
 * Listener for a quit prompt: one method confirms the quit, the other cancels it.
 */
package com.ralleren.master.callback;

/**
 * 退出页面回调
 */
public interface MasterQuitCallBack {
	public void quit();
	public void cancel();
}
