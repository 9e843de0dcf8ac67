/*
 * A bridge object whose @JavascriptInterface methods a menu page calls from JavaScript. The
 * WebView runs those calls on a background thread, so closing the dialog is posted to the UI
 * thread. hideFloat clears isShowFloat before dismissing, so code that reacts to the dismissal
 * already sees false. callPhone opens the dialer with the number filled in but does not place the
 * call.
 */
package com.ralleren.master.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * 浮标菜单网页（PopupDialog）调用的js接口：floatJS、Contact
 */
public class FloatJSImpl {
    private Activity mActivity;
    private PopupDialog dialog;
    /**
     * 关闭菜单后是否继续显示浮标
     */
    public boolean isShowFloat = true;

    public FloatJSImpl(Activity activity, PopupDialog dialog) {
        this.mActivity = activity;
        this.dialog = dialog;
    }

    /**
     * 关闭菜单
     */
    @JavascriptInterface
    public void closeUI() {
        dismiss();
    }

    /**
     * 隐藏浮标并关闭菜单
     */
    @JavascriptInterface
    public void hideFloat() {
        // Set before dismiss, so the flag is already false when the posted dismissal runs.
        isShowFloat = false;
        dismiss();
    }

    /**
     * 联系客服：拨号
     */
    @JavascriptInterface
    public void callPhone(String number) {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // NEW_TASK lets the dialer start as its own task from this call.
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(dialIntent);
    }

    private void dismiss() {
        // Dialog methods must run on the UI thread, not on the JavaScript bridge thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }
}
