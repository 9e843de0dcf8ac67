/*
 * Callback that receives a result string when an operation succeeds.
 */
package com.cs.csgamesdk.sdk;

public interface CSPayCallBack {
    void onSucceed(String result);
}
