package com.cs.csgamesdk.sdk;

/**
 * Receives the OAID string once it has been obtained.
 */
public interface CSOAIDCallBack {

    /**
     * 回调oaid
     *
     * @param oaid oaid
     */
    void getOAIDSuccess(String oaid);
}
