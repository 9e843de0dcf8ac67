/*
 * Serializable SDK settings: orientation and an accredit switch (default true) are kept per
 * instance. The debug flag instead reads and writes the static MasterHttp.isDebug, so it is
 * process-wide and is not serialized with the object.
 */
package com.ralleren.master.entity;

import android.util.Log;

import com.ralleren.master.http.MasterHttp;

import java.io.Serializable;

/**
 * sdk配置
 */
public class MasterConfig implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean isLandscape;
	private boolean isDebug;
	private boolean openAccredit = true;

	public boolean isOpenAccredit() {
		return openAccredit;
	}

	public void setOpenAccredit(boolean openaccredit) {
		this.openAccredit = openaccredit;
	}

	public boolean isLandscape() {
		return isLandscape;
	}

	public void setLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}

	/**
	 * Ignores the instance field; it logs and returns the shared static flag.
	 */
	public boolean isDebug() {
		Log.e("tag", "返回debug:" + MasterHttp.isDebug + "");
		return MasterHttp.isDebug;
	}

	public void setDebug(boolean isDebug) {
		MasterHttp.isDebug = isDebug;
	}

	@Override
	public String toString() {
		return "显示模式:" + (isLandscape ? "横屏" : "竖屏");
	}
}
