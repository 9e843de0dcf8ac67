/*
 * Callback receiving a name string and a picture URL string together.
 */
package com.cs.csgamesdk.util.listener;

public interface IWxListener {
    void onResult(String name, String picUrl);
}
