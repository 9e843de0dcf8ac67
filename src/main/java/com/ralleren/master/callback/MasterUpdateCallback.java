/*
 * Update-check listener that reports whether an update is needed.
 */
package com.ralleren.master.callback;

/**
 * 检查更新回调
 */
public interface MasterUpdateCallback {
	public void checkFinish(boolean needUpdate);
}
