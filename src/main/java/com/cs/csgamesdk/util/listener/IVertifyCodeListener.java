/*
 * Callback with two no-argument outcomes: onSuccess or onFailure.
 */
package com.cs.csgamesdk.util.listener;

public interface IVertifyCodeListener {
    void onSuccess();

    void onFailure();
}
