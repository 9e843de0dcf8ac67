/*
 * Success-only callback with one typed value; withdrawalApply passes the reply msg.
 */
package com.cs.csgamesdk.util.listener;

public interface IHbDataListener<T> {
    void onSuccess(T data);
}
