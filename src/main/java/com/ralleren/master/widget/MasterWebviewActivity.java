/*
 * Hosts a full-window WebView for the URL passed in the url extra, with a JavaScript bridge built
 * from the param extra. Every navigation is intercepted, and the WebView never loads one on its
 * own. A last_server.php URL without redirect_url closes the screen, URLs matching known prefixes
 * go to external apps through checkUrl, and other http URLs go to openPage. openPage keeps pages
 * on the SDK host inside and sends the rest to a browser. The back key walks the WebView history
 * unless the current URL matches a prefix that closes the screen instead.
 */
package com.ralleren.master.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;
import com.ralleren.master.http.MasterHttp;
import com.ralleren.master.utils.JSImpl;
import com.ralleren.master.utils.LogUtil;
import com.ralleren.master.utils.decrypt.MD5Util;

public class MasterWebviewActivity extends Activity {

    private WebView contentWebView;
    private JSImpl jsImpl;
    private String url;
    private TextView cancel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every channel except huawein gets a fullscreen, immersive window with the status and
        // navigation bars hidden.
        if(!getIntent().getStringExtra("channel").equals("huawein")){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN
                    |View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        // Read before initView, which inspects this URL.
        url = getIntent().getStringExtra("url");

        initView();
        // Both overloads below apply the same rules; Android 7.0 and later call the
        // WebResourceRequest one, and older releases call the String one.
        contentWebView.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                LogUtil.e("MasterSDK","url1:"+url);
                // Closes the screen when last_server.php is reached without a redirect_url
                // parameter; returning true in every branch keeps the WebView from loading the URL
                // itself.
                if(!url.contains("redirect_url")
                        && url.contains("last_server.php")){
                    finish();
                }else if (!checkUrl(url)){
                    if(url.startsWith("http")||url.startsWith("https")){
                        openPage(view, url);
                    }
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("MasterSDK","url:"+url);
                if(!url.contains("redirect_url")
                        && url.contains("last_server.php")){
                    finish();
                }else if (!checkUrl(url)){
                    if(url.startsWith("http")||url.startsWith("https")){
                        openPage(view, url);
                    }
                }

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Keeps the default handling, which cancels the load on a certificate error.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // JavaScript is switched on again at each resource load and when a page finishes,
                // on top of the setting in initView.
                view.getSettings().setJavaScriptEnabled(true);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.getSettings().setJavaScriptEnabled(true);
                super.onPageFinished(view, url);
            }
        });
        contentWebView.loadUrl(url);
    }

    private void initView() {
        setContentView(ResourceUtil.getLayoutId(this,"cs_layout"));
        contentWebView = (WebView) findViewById(ResourceUtil.getId(this,"webview"));
        cancel = (TextView) findViewById(ResourceUtil.getId(this,"cs_close"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if(url.contains("cp=oppo")||url.contains("cp=vivo")){
        }else if (url.contains("cp=yyb")){
        }
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setAllowFileAccess(true);
        // Transparent background, so the layout behind the WebView shows through until content
        // draws.
        contentWebView.setBackgroundColor(Color.parseColor("#00000000"));
        contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);


        // Exposes the bridge to page scripts under the name JSImpl, built with the param extra.
        jsImpl = new JSImpl(this, contentWebView, getIntent().getStringExtra("param"));
        contentWebView.addJavascriptInterface(jsImpl, "JSImpl");
    }

    // Pages of the SDK's own server open here; other pages go to the browser.
    private void openPage(WebView view, String url) {
        // Compares hosts with the SDK base URL, ignoring case; a URL without a host never matches
        // and opens in another app.
        if (Uri.parse(MasterHttp.BASE_URL).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
            view.loadUrl(url);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    // Hands URLs whose prefix hash matches a known scheme over to an external app.
    private boolean checkUrl(String url){

        try {
            // Each rule hashes a prefix of the URL (6, 17 or 21 characters, clipped to the URL
            // length) and compares its MD5 with a fixed value. This first match opens the URL in
            // another app, hides the close control and finishes; if no app takes it, false lets
            // the caller try openPage.
            if(MD5Util.MD5Encode(url.substring(0, Math.min(6, url.length()))).equals("fa42b816950b79e3c969c637657845ad") ) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    cancel.setVisibility(View.INVISIBLE);
                    finish();
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }else if(MD5Util.MD5Encode(url.substring(0, Math.min(17, url.length()))).equals("060544864aff531116bb8f741ff8d841")){
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                startActivity(intent);
                if(MD5Util.MD5Encode(url.substring(0, Math.min(26, url.length()))).equals("b0860547a5a024619d1fc4ae8e13e678")){
                    finish();
                }
                return true;
            }else if (MD5Util.MD5Encode(url.substring(0, Math.min(21, url.length()))).equals("549dec4fce04478737faba2df78d1571")){
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                startActivity(intent);
                return true;
            }else {
                return false;
            }
        } catch (Exception e) {
            // Any other exception closes the screen and reports no match.
            finish();
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String backUrl;
        // With history, the current URL's 44-, 50- or 51-character prefix is hashed, and a match
        // closes the screen instead of stepping back. An exception, such as from a null current
        // URL, also closes it.
        if(keyCode == KeyEvent.KEYCODE_BACK && contentWebView.canGoBack()){
            try {
                backUrl = contentWebView.getUrl();
                LogUtil.e("MasterSDK","goback:"+backUrl);
                String url = backUrl.substring(0, Math.min(44, backUrl.length()));
                if ((MD5Util.MD5Encode(url).equals("1cd41381ae73d5116b2c8f19c7416889"))) {
                    finish();
                }else if(MD5Util.MD5Encode(backUrl.substring(0, Math.min(50, backUrl.length()))).equals("9a101f362a1214768702c673763b35e2")){
                    finish();
                }else if(MD5Util.MD5Encode(backUrl.substring(0, Math.min(51, backUrl.length()))).equals("df2230d62235dcc4bb37fae9b4f6a931")){
                    finish();
                }else {
                    contentWebView.goBack();
                }
            } catch (Exception e) {
                finish();
            }
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }else{
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches child views before destroy, and the reference is dropped so the destroyed
        // WebView is not used again.
        contentWebView.removeAllViews();
        contentWebView.destroy();
        contentWebView = null;

    }
}
