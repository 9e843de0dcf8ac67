/*
 * The Cocos2d-x host activity. onCreate sets up ToolUtil and yy4366 with this activity once the
 * engine's own setup is done. Every resume, pause, stop, destroy and activity result is forwarded
 * to the MasterSDK singleton after the superclass call.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.lib.yymaster.sdk.MasterSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

import uSDK.apis.yy4366.yy4366;
import uSDK.tools.ToolUtil;

/**
 * 游戏主界面 (Cocos2d-x)
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the engine activity is fully set up before these helpers
        // get it.
        ToolUtil.init(this);
        yy4366.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MasterSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MasterSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MasterSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MasterSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, whatever its request code, and leaves MasterSDK to pick the ones
        // it handles.
        MasterSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
