package com.lib.yymaster.sdk;

import android.app.Application;

/**
 * 融合SDK的Application基类
 */
public class MasterApp extends Application {

    /** 测试渠道: 已记录的submitUserInfo次数 */
    public static int count = 0;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
