/*
 * Success-only callback carrying a single URL string; it has no failure method.
 */
package com.cs.csgamesdk.util.listener;

public interface ICustomerOnlineListener {
    void onSuccess(String url);
}
