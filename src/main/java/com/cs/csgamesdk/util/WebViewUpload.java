/*
 * Mirrors a WebView's loading progress on a ProgressBar, showing and updating it while loading and
 * hiding it once progress reaches 100. A null bar is allowed.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * WebView 加载进度条
 */
public class WebViewUpload extends WebChromeClient {

    private final ProgressBar bar;
    /**
     * Protected so subclasses can use the hosting Activity, for example to start other screens.
     */
    protected final Activity activity;

    public WebViewUpload(ProgressBar bar, Activity activity) {
        this.bar = bar;
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (bar != null) {
            // Any value from 100 upward hides the bar; every lower value shows it again, so a new
            // page load brings it back.
            if (newProgress >= 100) {
                bar.setVisibility(View.GONE);
            } else {
                bar.setVisibility(View.VISIBLE);
                bar.setProgress(newProgress);
            }
        }
        super.onProgressChanged(view, newProgress);
    }
}
