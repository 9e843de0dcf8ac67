package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

import uSDK.tools.PermissionTool;
import uSDK.tools.ToolUtil;

/**
 * 游戏主界面 (Cocos2d-x)
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtil.init(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionTool.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
