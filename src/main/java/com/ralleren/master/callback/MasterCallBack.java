/*
 * Generic result listener: success delivers a typed value, and failure delivers a MasterErrorInfo.
 */
package com.ralleren.master.callback;

import com.ralleren.master.entity.MasterErrorInfo;

/**
 * sdk功能回调接口
 */
public interface MasterCallBack<T> {
    public void onSuccess(T t);
	public void onFailed(MasterErrorInfo error);
}
