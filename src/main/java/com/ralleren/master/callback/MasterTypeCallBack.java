/*
 * Generic listener that passes an integer code with a typed value, or a cancellation.
 */
package com.ralleren.master.callback;

public interface MasterTypeCallBack<T> {
	public void onSuccess(int code,T t);
	public void onCancel();
}
