/*
 * QuitUtil always calls this, passing empty strings when no banner exists.
 */
package com.cs.csgamesdk.util.listener;

public interface IQuitListener {
    void onSuccess(String jumpUrl, String imageUrl);
}
