/*
 * Callback delivering BindMobileGiftResponse data on success, or a bare onFailure signal.
 */
package com.cs.csgamesdk.util.listener;

import com.cs.csgamesdk.http.response.BindMobileGiftResponse;

public interface IGiftBindListener {
    void onSuccess(BindMobileGiftResponse.BindMobileGiftResponseData data);

    void onFailure();
}
