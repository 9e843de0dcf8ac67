/*
 * Base for dialogs that host a CircleWebview page. onCreate sets the shared dialog_webview layout
 * and sizes the window from orientation and resolution with a fixed scale of 0.9. It then finds
 * the views and wires the header buttons, and initEvent ends by calling the subclass's loadDatas.
 * A subclass normally calls loadWebview from loadDatas to configure the WebView, load a URL and
 * attach its clients. The back button dismisses this dialog and re-shows the dialog set through
 * setDialogFrom, if any. show and dismiss track the dialog in ShowingDialogs.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cs.csgamesdk.ui.CircleWebview;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.WebViewUpload;
import com.cs.csgamesdk.util.v2.ShowingDialogs;

public abstract class BaseWebviewDialog extends Dialog {

	protected CircleWebview webView;
	private ImageView ivBack, ivX;
	private ProgressBar bar;
	private Context context;
	/**
	 * Optional dialog to re-show when the back icon is clicked; null means back only dismisses.
	 */
	private Dialog dialogFrom;
	/**
	 * Holds the chrome client created in loadWebview, which also drives the progress bar.
	 */
	private WebViewUpload chromeClient;

	/**
	 * Fixed multiplier for the resolution-tier sizes; unlike the other base dialogs, no
	 * constructor changes it.
	 */
	private float mScale = 0.9f;

	public BaseWebviewDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		this.context = context;
	}

	public void setDialogFrom(Dialog dialogFrom) {
		this.dialogFrom = dialogFrom;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// The layout is fixed here, so subclasses supply only behaviour, not a layout.
		setContentView(ResourceUtil.getLayoutId(context, "dialog_webview"));
		// 获取Dialog所在的Window对象
		Window dialogWindow = this.getWindow();
		// 将其背景设为透明
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		// 获取属性集
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();

		// 屏幕方向
		int screenDirection = CommonUtil.getScreenDirection(getContext());
		float max_width_land = getContext().getResources().getDimension(
				ResourceUtil.getDimenId(getContext(), "dp_420"));
		float normal_width_land = getContext().getResources().getDimension(
				ResourceUtil.getDimenId(getContext(), "dp_380"));
		// Portrait: the width comes from the screen-width tier, and the height is 0.9 times the
		// width, e.g. 500 wide gives 450 high.
		if (screenDirection == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			int width = CommonUtil.getScreenWidth(getContext());
			if (width >= 720) {// 高清
				layoutParams.width = (int) (mScale * max_width_land);
			} else if (width >= 480) {// 普清
				layoutParams.width = (int) (mScale * normal_width_land);
			} else {// 流畅
				// Narrow fallback: 9/10 of the width metrics by integer division, without the
				// scale.
				layoutParams.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
			}
			layoutParams.height = (int) (mScale * layoutParams.width);
		} else {// 横屏
			// Landscape picks the height from the 720/533 screen-height tiers and the width from
			// the 720 screen-width tier.
			int height = CommonUtil.getScreenHeight(getContext());
			if (height >= 720) {// 高清
				layoutParams.height = (int) (mScale * max_width_land);
			} else if (height >= 533) {// 普清
				layoutParams.height = (int) (mScale * normal_width_land);
			} else {// 流畅
				layoutParams.height = (int) (0.88f * CommonUtil
						.getHeightMetrics(getContext()) * mScale);
			}

			int width = CommonUtil.getScreenWidth(getContext());
			if (width >= 720) {// 高清
				// E.g. width metrics 1280 give 0.56 * 1280 * 0.9 = 645.12, cut to 645.
				layoutParams.width = (int) (0.56 * CommonUtil
						.getWidthMetrics(getContext()) * mScale);
			} else {// 普清和流畅
				layoutParams.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 16;
			}
		}
		layoutParams.gravity = Gravity.CENTER;// 显示的位置

		dialogWindow.setAttributes(layoutParams);
		this.setCanceledOnTouchOutside(false);// 设置窗口外，不可触摸关闭
		// Views are looked up only after setContentView above, and initEvent needs the fields
		// initViews fills.
		initViews();
		initEvent();
	}

	/**
	 * Visibility follows isHeadShow, but initEvent then sets both icons to INVISIBLE.
	 */
	private void initViews() {
		webView = (CircleWebview) findViewById(ResourceUtil.getId(context,
				"webview_customer_online"));
		ivBack = (ImageView) findViewById(ResourceUtil.getId(context,
				"iv_head_back"));
		ivX = (ImageView) findViewById(ResourceUtil.getId(context, "iv_head_close"));
		bar = (ProgressBar) findViewById(ResourceUtil.getId(context,
				"pb_customer_online"));
		// 是否显示关闭按钮
		ivX.setVisibility(isHeadShow() ? View.VISIBLE : View.GONE);
		// 是否显示返回按钮
		ivBack.setVisibility(isHeadShow() ? View.VISIBLE : View.GONE);
		webView.setRadius(26f);
	}

	/**
	 * Lets a subclass switch both header icons between VISIBLE and GONE at run time.
	 */
	protected void showHead(boolean isShow) {
		if (isShow) {
			ivX.setVisibility(View.VISIBLE);
			ivBack.setVisibility(View.VISIBLE);
		} else {
			ivX.setVisibility(View.GONE);
			ivBack.setVisibility(View.GONE);
		}
	}

	private void initEvent() {
		ivBack.setVisibility(View.INVISIBLE);
		ivX.setVisibility(View.INVISIBLE);

		ivX.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		ivBack.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses first and only then re-shows the source dialog, so both pass through
				// the ShowingDialogs registry in that order.
				dismiss();
				if (dialogFrom != null) {
					dialogFrom.show();
				}
			}
		});
		// Runs last, after both listeners are set, so a subclass can load content here.
		loadDatas();
	}

	protected abstract boolean isHeadShow();

	/**
	 * The context given to the constructor must be an Activity, because the chrome client is built
	 * with it cast to Activity.
	 */
	protected void loadWebview(String url) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setDomStorageEnabled(true);// 设置是否开用DOM存储API特性，设置缓存要用
		// Every load skips the WebView cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不允许webview缓存，保证加载的时候是最新的页面
		webSettings.setAllowFileAccess(true);// 可以读取文件
		webSettings.setUseWideViewPort(true);

		webSettings.setSupportMultipleWindows(true);
		webSettings.setBlockNetworkImage(false);
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		// Both clients are attached right after loadUrl, in the same call.
		webView.loadUrl(url);
		webView.setWebViewClient(getWebViewClient());
		chromeClient = new WebViewUpload(bar, (Activity) context);
		webView.setWebChromeClient(chromeClient);
	}

	protected abstract void loadDatas();

	protected WebViewClient getWebViewClient() {
		return new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL starting with "http", which includes "https", loads in the WebView; any
				// other scheme returns true and is not loaded there.
				if (url.startsWith("http") || url.startsWith("https")) {
					return false;
				} else {
					return true;
				}
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any SSL error cancels that load.
				handler.cancel();
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
		};
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, clicks the back icon when it is visible, which re-shows
		// dialogFrom.
		if (ivBack.getVisibility() == View.VISIBLE) {
			ivBack.performClick();
		}
	}

	@Override
	public void show() {
		// super.show runs only when the registry does not already hold this dialog, and addDialog
		// runs either way.
		if (!ShowingDialogs.getInstance().containsDialog(this)) {
			super.show();
		}
		ShowingDialogs.getInstance().addDialog(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Unregisters after the window is dismissed, including when the close or back icon is
		// clicked.
		ShowingDialogs.getInstance().removeDialog(this);
	}

}
