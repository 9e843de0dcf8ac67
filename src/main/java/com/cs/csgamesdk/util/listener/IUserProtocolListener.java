/*
 * Receives a before-login flag and two URL strings in one call.
 */
package com.cs.csgamesdk.util.listener;

public interface IUserProtocolListener {
    void onResult(boolean openBeforeLogin, String userUrl, String pravicyUrl);
}
