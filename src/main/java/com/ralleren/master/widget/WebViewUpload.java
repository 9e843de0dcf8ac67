/*
 * Extends the game SDK's WebViewUpload and adds image picking. onShowFileChooser keeps the
 * WebView's callback and opens the system picker for images with REQUEST_CODE. The host activity
 * must pass the result for that code to uploadImgFromSysPhotos, which answers the saved callback
 * once and then clears it.
 */
package com.ralleren.master.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 网页进度（同游戏SDK的WebViewUpload）和选择图片上传（requestCode 10001，结果交给uploadImgFromSysPhotos）
 */
public class WebViewUpload extends com.cs.csgamesdk.util.WebViewUpload {
    public static final int REQUEST_CODE = 10001;

    private ValueCallback<Uri[]> filePathCallback;

    public WebViewUpload(ProgressBar progressBar, Activity activity) {
        super(progressBar, activity);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Kept until the result arrives. A second chooser opened before then replaces the first
        // callback.
        this.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE);
        // Returning true tells the WebView that this class will answer the callback.
        return true;
    }

    public void uploadImgFromSysPhotos(int resultCode, Intent data) {
        if (filePathCallback == null) {
            return;
        }
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        // A cancelled pick or missing data sends null, meaning no file was chosen. The callback is
        // then cleared, so a later stray result does nothing.
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        filePathCallback = null;
    }
}
