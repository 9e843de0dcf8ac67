/*
 * Download listener: success passes the download URL, and failure passes nothing.
 */
package com.ralleren.master.callback;

/**
 * 下载回调
 */
public interface MasterDownCallback{
	public void onSuccess(String downUrl);
	public void onFaile();
}
