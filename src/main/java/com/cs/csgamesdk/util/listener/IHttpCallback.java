/*
 * Two-outcome callback; bindServer passes the server msg to onSuccess.
 */
package com.cs.csgamesdk.util.listener;

public interface IHttpCallback {
    void onSuccess(String data);

    void onFailure();
}
