/*
 * A long-press listener for a WebView. When the press hits an image, it hands the hit-test extra
 * string to ImageDowload.loadBitmap and consumes the event. Otherwise it returns false so the
 * normal long-press handling goes on.
 */
package com.ralleren.master.utils;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

/**
 * 长按网页中的图片（如二维码）时保存到相册
 */
public class QRCodeDowload implements View.OnLongClickListener {
    private Activity activity;
    private WebView webView;

    public QRCodeDowload(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean onLongClick(View v) {
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result == null) {
            return false;
        }
        int type = result.getType();
        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            ImageDowload.loadBitmap(activity, result.getExtra(), null);
            // Returning true consumes the long press, so no other long-press handling runs for it.
            return true;
        }
        return false;
    }
}
