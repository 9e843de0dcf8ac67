/*
 * Asks LoginPushUtil whether a notice is due for the given time. If one is due, it shows the
 * notice in a dialog; if not, the pass callback advances the chain right away.
 */
package com.cs.csgamesdk.interceptors;

import android.content.Context;
import android.content.DialogInterface;

import com.cs.csgamesdk.util.push.LoginPushUtil;
import com.cs.csgamesdk.widget.aaa.NoticePushDialog;

public class NoticePushInterceptor implements Interceptor {

    private final Context mContext;
    /**
     * Time value handed unchanged to LoginPushUtil.noticePush.
     */
    private final long mCurrTime;

    public NoticePushInterceptor(Context context, long currTime) {
        this.mContext = context;
        this.mCurrTime = currTime;
    }

    @Override
    public void intercept(Chain chain) {
        LoginPushUtil.noticePush(mContext, mCurrTime, new LoginPushUtil.INoticePushCallback() {

            @Override
            public void onShowNotice(long lastTime, String title, String content, final boolean allowClose) {
                NoticePushDialog noticePushDialog = new NoticePushDialog.Builder(mContext)
                        .setLastTime(lastTime).setTitle(title).setContent(content).isAllowClose(allowClose).build();
                noticePushDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Dismissing a notice that can't be closed never advances the chain, so
                        // the flow stops here; a closable notice continues once dismissed.
                        if (allowClose) {
                            chain.proceed();
                        }
                    }
                });
                noticePushDialog.show();
            }

            @Override
            public void pass() {
                chain.proceed();
            }
        });
    }

}
