/*
 * Shows a full-screen, non-cancelable dialog holding a single WeChat login image; tapping it
 * closes the dialog and starts WeChat authorization through WxLoginManager. Instances come only
 * from showDialog, and show and dismiss keep the shared ShowingDialogs registry in step with what
 * is on screen.
 */
package com.cs.csgamesdk.widget.aaa;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.cs.csgamesdk.util.wx.WxLoginManager;

public class WxLoginDialog extends Dialog {

    private Context context;
    private ImageView ivWxLogin;


    /**
     * Private, so showDialog is the only way in, and it creates and shows a new dialog on every
     * call.
     */
    private WxLoginDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "ThirdStyle"));
        this.context = context;
    }

    public static void showDialog(Context context) {
        WxLoginDialog dialog = new WxLoginDialog(context);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(context, "dialog_wx_login"));
        // Neither an outside touch nor the back key closes it; only the login image does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window mWindow = this.getWindow();
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = CommonUtil.getWidthMetrics(getContext());
        lp.height = CommonUtil.getHeightMetrics(getContext());

        ivWxLogin = findViewById(ResourceUtil.getId(context, "ivWxLogin"));
        ivWxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before authLogin, so the dialog is off screen and out of
                // ShowingDialogs when the WeChat flow begins.
                dismiss();
                WxLoginManager.getInstance().authLogin();
            }
        });

        // The cast requires ivWxLogin's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams wxLp = (FrameLayout.LayoutParams) ivWxLogin.getLayoutParams();
        wxLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // A quarter of the screen height above the bottom, e.g. 1920 px high gives a 480 px
        // margin.
        wxLp.bottomMargin = CommonUtil.getHeightMetrics(getContext()) / 4;

        ivWxLogin.setLayoutParams(wxLp);
    }


    @Override
    public void show() {
        // Skips super.show when the registry already holds this dialog; addDialog still runs on
        // both paths.
        if (!ShowingDialogs.getInstance().containsDialog(this)) {
            super.show();
        }
        ShowingDialogs.getInstance().addDialog(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ShowingDialogs.getInstance().removeDialog(this);
    }
}
