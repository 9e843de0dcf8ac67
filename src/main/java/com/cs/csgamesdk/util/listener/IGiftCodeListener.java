/*
 * Callback delivering a gift code string on success, or a bare failure.
 */
package com.cs.csgamesdk.util.listener;

public interface IGiftCodeListener {
    void onSuccess(String giftCode);

    void onFailure();
}
