package com.lib.yymaster.sdk;

import android.app.Application;

import com.ralleren.master.entity.MasterConfig;

/**
 * 融合SDK入口
 */
public class MasterSDK {

    private static MasterSDK instance;

    private Application application;
    private MasterConfig masterConfig;

    private MasterSDK() {
    }

    public static synchronized MasterSDK getInstance() {
        if (instance == null) {
            instance = new MasterSDK();
        }
        return instance;
    }

    public void initApplication(Application application, MasterConfig config) {
        this.application = application;
        this.masterConfig = config;
    }

    public MasterConfig getMasterConfig() {
        return masterConfig;
    }
}
