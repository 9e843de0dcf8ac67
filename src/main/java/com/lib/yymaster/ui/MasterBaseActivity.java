/*
 * Fixes the setup order for subclasses: onCreate removes the window title, then runs
 * onCreateByBase, initViews, setMyListener and operate in that sequence.
 */
package com.lib.yymaster.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public abstract class MasterBaseActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, and subclasses set content in
        // initViews, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        onCreateByBase(savedInstanceState);
        initViews();
        setMyListener();
        operate();
    }

    /**
     * 先执行的代码
     */
    abstract void onCreateByBase(Bundle savedInstanceState);

    /**
     * 初始化布局
     */
    abstract void initViews();

    /**
     * 设置监听
     */
    abstract void setMyListener();

    /**
     * 其他逻辑代码
     */
    abstract void operate();

}
