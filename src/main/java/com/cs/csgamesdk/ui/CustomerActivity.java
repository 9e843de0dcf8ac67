/*
 * Opens a screen that shows the online customer service dialog and closes itself when that dialog
 * is dismissed.
 */
package com.cs.csgamesdk.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.cs.csgamesdk.widget.helper.CustomerOnlineDialog;

/**
 * 在线客服页：承载在线客服网页弹窗（CustomerOnlineDialog），弹窗关闭即结束。
 */
public class CustomerActivity extends Activity {

    /**
     * Needs an Activity, since the screen is started from that activity's context.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CustomerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomerOnlineDialog dialog = new CustomerOnlineDialog(this);
        // No layout is set, so the dialog is the only content; finishing on dismiss ends the
        // activity together with it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
