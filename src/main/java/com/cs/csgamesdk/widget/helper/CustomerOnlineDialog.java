/*
 * Web dialog for online support that starts with its header hidden. It fetches the support page
 * URL through CustomerUtil and loads that page on the main thread.
 */
package com.cs.csgamesdk.widget.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.csgamesdk.util.listener.ICustomerOnlineListener;
import com.cs.csgamesdk.util.v2.CustomerUtil;
import com.cs.csgamesdk.widget.BaseWebviewDialog;

public class CustomerOnlineDialog extends BaseWebviewDialog {
	private Context context;

	public CustomerOnlineDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected boolean isHeadShow() {
		return false;
	}

	@Override
	protected void loadDatas() {
		CustomerUtil.getCustomerOnlineUrl(context, new ICustomerOnlineListener() {
			@Override
			public void onSuccess(final String url) {
				// Both the page load and the later header reveal are posted to the main looper,
				// whatever thread the callback runs on.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadWebview(url);
					}
				});
				// The header appears 13 seconds after the URL arrives, whether or not the page has
				// finished loading.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showHead(true);
					}
				}, 13 * 1000);
			}
		});
	}
}
