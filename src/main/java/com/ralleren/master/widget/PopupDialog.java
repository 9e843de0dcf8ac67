/*
 * Shows a transparent, screen-sized, left-aligned dialog whose WebView loads a float-menu page;
 * the page URL carries the game id, user name, a fixed sid, a session id and the device IMEI.
 * After construction the caller runs initView, which sets the layout, finds the WebView, loads the
 * page, then configures settings and clients, then registers the dismiss listener. Every
 * navigation goes through webViewClient: checkUrl may hand the URL to another app, same-host links
 * stay in the WebView, and other http links open externally. Each finished page feeds its
 * session_id cookie into the static list, which later loads prefer over the user object's session
 * id. The WebView and the floatJS bridge are static and shared by all instances.
 */
package com.ralleren.master.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cs.csgamesdk.util.ResourceUtil;
import com.ralleren.master.contacts.Constant;
import com.ralleren.master.entity.user.MasterGotUserInfo;
import com.ralleren.master.http.MasterHttp;
import com.ralleren.master.utils.AppPreference;
import com.ralleren.master.utils.ConfigUtil;
import com.ralleren.master.utils.DesityUtil;
import com.ralleren.master.utils.DevicesUtil;
import com.ralleren.master.utils.DownloadGame;
import com.ralleren.master.utils.LogUtil;
import com.ralleren.master.utils.QRCodeDowload;
import com.ralleren.master.utils.decrypt.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浮标窗口
 *
 */
public class PopupDialog extends Dialog {

	private Activity mActivity;
	/**
	 * Static, so each new dialog's findViewById replaces the view held here; dismiss destroys it
	 * and sets it to null.
	 */
	private static WebView webView;
	private MasterGotUserInfo csMasterGotUserInfo;
	private WebViewUpload chromeClient;
	/**
	 * Only the instance registered under "floatJS" is kept; its isShowFloat flag decides on
	 * dismiss whether the float view is shown again.
	 */
	private static FloatJSImpl floatJS;
	/**
	 * onPageFinished clears this before adding, so it ends up with at most one value, the last
	 * session_id cookie seen; when non-empty, processLogic sends entry 0 instead of the user's
	 * session id.
	 */
	public static List<String> list=new ArrayList<String>();

	/**
	 * The style is resolved by name at runtime; user info may be null, in which case the page
	 * loads only if the list already holds a session id.
	 */
	public PopupDialog(Activity context,MasterGotUserInfo csMasterGotUserInfo) {
		super(context, ResourceUtil.getStyleId(context, "PopupDialogStyle"));
		this.csMasterGotUserInfo = csMasterGotUserInfo;
		this.mActivity = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the navigation bar of the host activity's window, not of this dialog.
		mActivity.getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = window.getAttributes();
		// Sized to the screen metrics and pinned left; a dim amount of 0 on API 14+ keeps the game
		// behind from being darkened.
		params.width = DesityUtil.getWidthMetrics(getContext());
		params.height = DesityUtil.getHeightMetrics(getContext());
		params.gravity = Gravity.LEFT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			window.setDimAmount(0);
		}
		window.setAttributes(params);
	}

	/**
	 * Order matters: the content view must exist before findViewById, and webView must be found
	 * before processLogic and webviewSetting dereference it.
	 */
	public void initView() {
		loadLayout();
		findViewById();
		processLogic();
		webviewSetting();
		setListener();
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	protected void setListener() {
		
		this.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Releases the static WebView; the next initView looks up a fresh one from the new
				// layout.
				webView.removeAllViews();
				webView.destroy();
				webView = null;
				if(floatJS.isShowFloat){
					FloatViewManager.getInstance().showFloatView(mActivity);
				}else{
					FloatViewManager.getInstance().hideFloatView();
				}
			}
		});
	}

	protected void findViewById() {
		webView = (WebView) findViewById(ResourceUtil.getId(mActivity, "wv_left_layout"));
	}

	protected void processLogic() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("gid", ConfigUtil.getAppgameAppId(mActivity));
		map.put("username", csMasterGotUserInfo == null ? "" : csMasterGotUserInfo.getUserName());
		map.put("sid", "1");
		// An empty list with null user info returns without loading any page.
		if (list != null && list.size() == 0) {
			if(csMasterGotUserInfo==null){
				return;
			}
			LogUtil.e("MasterSDK", "csMasterGotUserInfo session_id");
			map.put("session_id", csMasterGotUserInfo.getSession_id());
		}else{
			LogUtil.e("MasterSDK", "csMasterGo session_id");
			map.put("session_id", list.get(0));
		}

		// With the map holding sid=1 and gid=g, the query might read "sid=1&gid=g"; HashMap order
		// decides the sequence, so the order is not fixed.
		map.put("device_imei", DevicesUtil.getIMEI(mActivity));
		String url=MasterHttp.URL_FLOAT + prepareParam(map);
		// Cookies are set before loadUrl so the first request already carries the saved login
		// cookie.
		syncCookie(mActivity, url);
		LogUtil.e("MasterSDK", MasterHttp.URL_FLOAT);
		webView.loadUrl(url);
	}

	private void syncCookie(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// All existing cookies are cleared first, so only the saved login string applies; e.g.
		// "a=1; b=2" is split on ";" into "a=1" and " b=2", each set for the URL.
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();
		String temp = AppPreference.instance().getString(Constant.LOGIN_COOKIE, "");
		String[] tempArr = temp.split(";");
		for (int i = 0; i < tempArr.length; i++) {
			cookieManager.setCookie(url, tempArr[i]);
		}
		LogUtil.e("MasterSDK", "cookie synced");
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Values are added through their string form with no URL encoding; an empty map yields "",
	 * leaving the base URL alone.
	 */
	private String prepareParam(Map<String, Object> paramMap) {
		if (paramMap.isEmpty()) {
			return "";
		} else {
			StringBuffer params = new StringBuffer();
			for (String key : paramMap.keySet()) {
				Object value = paramMap.get(key);
				// Only the first pair omits the leading "&".
				if (params.length() < 1) {
					params.append(key).append("=").append(value);
				} else {
					params.append("&").append(key).append("=").append(value);
				}
			}
			return params.toString();
		}
	}

	protected void loadLayout() {
		setContentView(ResourceUtil.getLayoutId(mActivity, "csgame_popup_dialog"));
	}
	

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void webviewSetting() {
		// 与js交互
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 开启 DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		// With caching off, every load is fetched from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		
		webSettings.setGeolocationEnabled(true);

		// 得到焦点
		webView.requestFocusFromTouch();
		// 允许js自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置背景颜色 透明
		webView.setBackgroundColor(Color.parseColor("#00000000"));

		webSettings.setSupportMultipleWindows(true);

		webSettings.setBlockNetworkImage(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On API 21+ an https page cannot load http resources.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setWebViewClient(webViewClient);
		
		// Kept in a field so uploadFile can hand picked-photo results back to it.
		chromeClient = new WebViewUpload(null, mActivity);
		webView.setWebChromeClient(chromeClient);
		floatJS = new FloatJSImpl(mActivity,this);
		webView.addJavascriptInterface(floatJS, "floatJS");
		// "Contact" gets its own FloatJSImpl, separate from the one stored in floatJS and read on
		// dismiss.
		webView.addJavascriptInterface(new FloatJSImpl(mActivity,this), "Contact");
		webView.addJavascriptInterface(new DownloadGame(mActivity), "DownloadGame");
		//可以监听长按事件，强制让那些图片带有url的标签保存图片。
		webView.setOnLongClickListener(new QRCodeDowload(mActivity, webView));
		//全屏及横屏适配
		android.view.WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
		int orientation = mActivity.getResources().getConfiguration().orientation;
		// Full-screen landscape hosts make the dialog full-screen too; non-full-screen landscape
		// hosts get a bottom margin equal to the status bar height; portrait changes nothing.
		if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN){
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		} else {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				
				LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				pp.setMargins(0, 0, 0, DesityUtil.getStatusBarHeight(mActivity));
				webView.setLayoutParams(pp);
			}
		}

	}
	
	/**
	 * Meant to be called from the host's activity result; only WebViewUpload.REQUEST_CODE is
	 * forwarded, and only after webviewSetting has created chromeClient.
	 */
	public void uploadFile(int requestCode, int resultCode, Intent data) {
		if (requestCode == WebViewUpload.REQUEST_CODE && chromeClient != null) {
			chromeClient.uploadImgFromSysPhotos(resultCode, data);
		}
	}
	private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            LogUtil.e("MasterSDK","url:"+url);

            if (!checkUrl(url)) {
                if ( url.startsWith("http") || url.startsWith("https")) {
                    // 本SDK服务器的页面在浮标内打开，其他网页交给浏览器
                    if (Uri.parse(MasterHttp.BASE_URL).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
                        view.loadUrl(url);
                    } else {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            }
            // Always true, so the WebView never navigates by itself; a URL that checkUrl rejects
            // and that does not start with "http" is dropped.
            return true;
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // E.g. "a=1; session_id=xyz" splits into " session_id=xyz", which trims, then
            // substring from index 11 ("session_id".length() + 1) gives "xyz".
            CookieManager cookieManager = CookieManager.getInstance();
            String CookieStr = cookieManager.getCookie(url);
            if (CookieStr != null) {
                String[] cookies = CookieStr.split(";");
                for (int i = 0; i < cookies.length; i++) {
                    if (cookies[i].trim().startsWith("session_id=")) {
                        list.clear();
                        list.add(cookies[i].trim().substring("session_id".length() + 1, cookies[i].trim().length()));
                        break;
                    }
                }
            }
            super.onPageFinished(view, url);
        }
    };
    // 按URL前缀的摘要判断是否交给外部应用打开，已处理时返回true
    private boolean checkUrl(String url) {
        boolean isOK = true;
        try {
            // Prefixes of 6, 17, 21 or 26 characters are hashed, capped by Math.min at the URL
            // length so short URLs do not throw; each digest is compared to a fixed value.
            if (!MD5Util.MD5Encode(url.substring(0, Math.min(6, url.length()))).equals("fa42b816950b79e3c969c637657845ad")) {
                // A 17-character match launches ACTION_VIEW and returns true, dismissing only when
                // the 26-character prefix also matches.
                if (MD5Util.MD5Encode(url.substring(0, Math.min(17, url.length()))).equals("060544864aff531116bb8f741ff8d841")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mActivity.startActivity(intent);
                    if (MD5Util.MD5Encode(url.substring(0, Math.min(26, url.length()))).equals("b0860547a5a024619d1fc4ae8e13e678")) {
                        dismiss();
                    }
                    return isOK;
                }
                else if (MD5Util.MD5Encode(url.substring(0, Math.min(21, url.length()))).equals("549dec4fce04478737faba2df78d1571")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mActivity.startActivity(intent);
                    dismiss();
                    return isOK;
                } else {
                    // No digest matched, so the URL is left to shouldOverrideUrlLoading's own
                    // branches.
                    return false;
                }
            }
        }catch (Exception e){
            // Any exception, such as no activity to handle the intent, closes the dialog and
            // reports the URL as unhandled.
            dismiss();
            return false;
        }
        // Reached only when the 6-character digest matched: the URL is opened externally and the
        // dialog closed; a failed launch returns false.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mActivity.startActivity(intent);
            dismiss();
        } catch (Exception e) {
            isOK = false;
        }
        return isOK;
    }

}
