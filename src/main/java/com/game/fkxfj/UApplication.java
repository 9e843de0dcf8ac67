/*
 * Starts the app: SDKManager.init runs first, then MasterSDK is set up with a MasterConfig whose
 * landscape flag is off, which means portrait.
 */
package com.game.fkxfj;

import android.util.Log;

import com.lib.yymaster.sdk.MasterApp;
import com.lib.yymaster.sdk.MasterSDK;
import com.ralleren.master.entity.MasterConfig;

import uSDK.SDKManager;

public class UApplication extends MasterApp {

  @Override
  public void onCreate() {
    super.onCreate();
    Log.e("UApplication", "onCreate");

    SDKManager.init(this);

    MasterConfig config = new MasterConfig();
    config.setLandscape(false); // 标记应用程序是否是横屏,false即竖屏
    MasterSDK.getInstance().initApplication(this, config);
  }
}
