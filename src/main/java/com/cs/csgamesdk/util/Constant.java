package com.cs.csgamesdk.util;

/**
 * SDK 常量
 */
public class Constant {

    /**
     * 订单补报的检查间隔，单位：毫秒
     */
    public static final long INTERVAL_MILLIS_CHECK_ORDER = 30 * 1000L;
}
