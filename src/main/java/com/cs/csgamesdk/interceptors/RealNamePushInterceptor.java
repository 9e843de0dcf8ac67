/*
 * Handles identity verification at login. It first calls CustomerUtil.getQQGroupKey, then
 * registers a listener that shows a forced verification dialog when the allowed time ends at
 * login. It also asks whether verification is needed and advances straight away when it is not.
 * When the dialog is shown, the chain advances on dismissal only if CSGameSDK reports a logged-in
 * user.
 */
package com.cs.csgamesdk.interceptors;

import android.content.Context;
import android.content.DialogInterface;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.listener.ILoginPushCallback;
import com.cs.csgamesdk.util.listener.IRealNameListener;
import com.cs.csgamesdk.util.push.LoginPushUtil;
import com.cs.csgamesdk.util.v2.CustomerUtil;
import com.cs.csgamesdk.util.v2.SwitchController;
import com.cs.csgamesdk.widget.aaa.FcmRealnameDialog;

public class RealNamePushInterceptor implements Interceptor {
    private final Context mContext;
    private final long mCurrTime;
    private final String mRegisterTime;

    public RealNamePushInterceptor(Context context, long currTime, String registerTime) {
        this.mContext = context;
        this.mCurrTime = currTime;
        this.mRegisterTime = registerTime;
    }

    @Override
    public void intercept(final Chain chain) {
        CustomerUtil.getQQGroupKey(mContext);
        LoginPushUtil.pushConfig(mContext, mCurrTime, mRegisterTime, new LoginPushUtil.OnFcmDialogClosedListener() {
            @Override
            public void timeEndAtLogin() {
                // Passing false makes the dialog forced, since setForce receives the negation.
                showFcmDialog(false, chain);
            }
        });
        LoginPushUtil.realNamePush(mContext, new ILoginPushCallback() {
            @Override
            public void showPushView(boolean allowClose) {
                showFcmDialog(allowClose, chain);
            }

            @Override
            public void pass() {
                // Calls SwitchController.realName with the current time on this path too, as the
                // under-18 result does.
                SwitchController.realName(mContext, mCurrTime);
                chain.proceed();
            }
        });
    }

    /**
     * 实名认证
     */
    private void showFcmDialog(final boolean allowClose, final Chain chain) {
        FcmRealnameDialog dialog = new FcmRealnameDialog(mContext);
        dialog.setForce(!allowClose, new IRealNameListener() {
            @Override
            public void onResult(int age) {
                // For example, a result of 17 triggers SwitchController.realName, while 18 or more
                // does nothing here.
                if (age < 18) {
                    SwitchController.realName(mContext, mCurrTime);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // If the dialog closes without a logged-in user, the chain stops.
                if (CSGameSDK.isLogined) {
                    chain.proceed();
                }
            }
        });
        dialog.show();
    }


}
