/*
 * HTTP listener that receives the response text, or a cancellation that carries no data.
 */
package com.ralleren.master.callback;

public interface MasterHttpCallBack {
    public void onResponse(String msg);
    public void onCancel();
}
