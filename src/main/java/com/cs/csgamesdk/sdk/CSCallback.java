/*
 * Generic result callback: success with a status code and payload, or failure.
 */
package com.cs.csgamesdk.sdk;

public interface CSCallback<T> {
    void onSuccess(int statusCode, T obj);
    void onFailure();
}
