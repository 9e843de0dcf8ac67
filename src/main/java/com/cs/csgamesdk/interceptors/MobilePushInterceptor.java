/*
 * Asks LoginPushUtil whether to prompt for binding a phone number, and advances the chain only
 * from the pass callback. When the bind prompt is shown, this code does not advance the chain. The
 * allowClose flag sets both the bind dialog's force tag and whether the code dialog is forced.
 */
package com.cs.csgamesdk.interceptors;

import android.content.Context;

import com.cs.csgamesdk.util.listener.ILoginPushCallback;
import com.cs.csgamesdk.util.push.LoginPushUtil;
import com.cs.csgamesdk.widget.floatview.AccountBindDialog;
import com.cs.csgamesdk.widget.helper.SendCodeDialog;

public class MobilePushInterceptor implements Interceptor {

    private final Context mContext;

    public MobilePushInterceptor(Context context) {
        this.mContext = context;
    }

    @Override
    public void intercept(Chain chain) {
        LoginPushUtil.mobilePush(mContext, new ILoginPushCallback() {
            @Override
            public void showPushView(final boolean allowClose) {
                new AccountBindDialog.Builder(mContext)
                        .setTips("为了更好保障您的帐号安全，请进行手机号码的绑定")
                        .setForceTag(allowClose ? 2 : 1)
                        .setListener(new AccountBindDialog.IBindListener() {
                            @Override
                            public void onNextPass(String phoneNumber) {
                                SendCodeDialog dialog = new SendCodeDialog(mContext);
                                dialog.setPhoneNo(phoneNumber);
                                // Forced exactly when the bind prompt could not be closed.
                                dialog.setForce(!allowClose);
                                dialog.setType(0);
                                dialog.show();
                            }
                        }).create().show();
            }

            @Override
            public void pass() {
                chain.proceed();
            }
        });
    }
}
