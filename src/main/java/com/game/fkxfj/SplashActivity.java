/*
 * Shows a splash layout, starts the OpenInstall and Jav libraries, then opens the game activity
 * and closes itself. onCreate sets the layout, initializes OpenInstall, points Jav at its server
 * and this activity, and calls enterGame right away; the base class's onSplashFinish also calls
 * enterGame. enterGame, on the UI thread, starts AppActivity, finishes this activity and reads
 * wake-up data from the launch intent. Intents that reach an existing instance go through
 * onNewIntent to the same wake-up adapter.
 */
package com.game.fkxfj;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.lib.yymaster.sdk.MasterSplash;

import org.cocos2dx.javascript.AppActivity;

import uSDK.apis.jav.Jav;
import uSDK.tools.PermissionTool;

public class SplashActivity extends MasterSplash {

    private static String LOG_TAG = "SplashActivity_tag";

    /**
     * Shared wake-up callback, used both for the launch intent in walkUp and for later intents in
     * onNewIntent.
     */
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {
            Log.d("OpenInstall", "getWakeUp : wakeupData = " + appData.toString());
            String channelCode = appData.getChannel(); //获取渠道编号
            String bindData = appData.getData(); //获取绑定数据
        }
    };

    @Override
    public void onSplashBefore(Context context, Bundle params) {
    }

    @Override
    public void onSplashFinish() {
        enterGame();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When another activity already sits at the root of this task, this copy closes before it
        // sets the layout, initializes the libraries or launches AppActivity a second time.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // Finds the layout by name at runtime instead of through a compiled R constant.
        setContentView(this.getResources().getIdentifier("pretty_splash", "layout",
                this.getPackageName()));

        // OpenInstall is set up here, before enterGame reaches walkUp, which asks it for wake-up
        // data.
        OpenInstall.init(this);
        sendMsg();

        Log.d(LOG_TAG, "onCreate splash, Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        // Enters the game at once, without waiting for onSplashFinish, which also calls enterGame.
        enterGame();
    }

    private void sendMsg() {
        Jav.setServerUrl("http://datacenter.example:39999/AdCntReq?ad_channel=1");
        Jav.setActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads wake-up data from an intent delivered to an instance that is already running.
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wakeUpAdapter = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("Permissions", "Permissions result");
        // Passes every permission result on to the PermissionTool singleton.
        PermissionTool.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 执行进入游戏操作
     */
    private void enterGame() {
        Log.e("SplashActivity", "enterGame==================>>");
        // Posting to the UI thread means the start and finish calls run there, whichever thread
        // calls enterGame.
        runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, AppActivity.class);
                SplashActivity.this.startActivity(intent);
                // Finishing takes the splash off the back stack, so Back from AppActivity does not
                // return to it.
                SplashActivity.this.finish();

                // getIntent() still returns the launch intent here, even though finish has already
                // been requested.
                walkUp();
            }
        });
    }

    /** 立即获取 */
    private void walkUp() {
        OpenInstall.getWakeUp(this.getIntent(), wakeUpAdapter);
    }

}
