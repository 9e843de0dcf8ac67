package com.lib.yymaster.utils;

/**
 * 支付测试弹窗的回调
 */
public interface PayDialogCallBack {
    /** 确认 */
    void onSure();
}
