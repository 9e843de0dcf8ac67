/*
 * Serializable holder for SDK configuration results: an error code defaulting to 0, a game name, a
 * proDebug flag defaulting to false, and a string key-value map.
 */
package com.ralleren.master.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MasterSDKConfigInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int errorCode;

    private String gameName;

    private boolean proDebug = false;

    private Map<String,String> sdkConfigMap = new HashMap<String,String>();

    /**
     * A repeated key overwrites the earlier value.
     */
    public void put(String key,String content){
        sdkConfigMap.put(key,content);
    }


    /**
     * Returns the live map, not a copy, so changes made through it alter this object.
     */
    public Map<String,String> getSdkConfigMap(){
        return sdkConfigMap;
    }


    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }


    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public boolean isProDebug(){
        return proDebug;
    }

    public void setProDebug(boolean debug){
        this.proDebug = debug;
    }
}
