package com.ralleren.master.api;

/**
 * 渠道SDK基类
 */
public abstract class MasterBaseSDK {

    /**
     * 渠道名（登录、下单时的channel_code）
     */
    public abstract String getChannelName();
}
