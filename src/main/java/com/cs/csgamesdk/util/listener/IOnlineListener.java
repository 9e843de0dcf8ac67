package com.cs.csgamesdk.util.listener;

public interface IOnlineListener {
    /**
     * @param duration 在线时长
     */
    void online(long duration);
}
