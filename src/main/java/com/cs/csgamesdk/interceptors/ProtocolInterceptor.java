/*
 * Fetches the user-protocol settings and shows the agreement dialog with the returned user and
 * privacy URLs. It advances the chain only when the user agrees.
 */
package com.cs.csgamesdk.interceptors;

import android.content.Context;

import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.listener.IPravicyListener;
import com.cs.csgamesdk.util.listener.IUserProtocolListener;
import com.cs.csgamesdk.util.v2.SwitchController;
import com.cs.csgamesdk.widget.aaa.PravicyDialog;

public class ProtocolInterceptor implements Interceptor {
    private Context context;

    public ProtocolInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public void intercept(Chain chain) {
        SwitchController.userProtocol(context, new IUserProtocolListener() {
            @Override
            public void onResult(boolean openBeforeLogin, String userUrl, String pravicyUrl) {
                // Stores the privacy flag as false when the dialog must be accepted before login
                // and true otherwise; LoginInterceptor later sets it to true.
                SPConfigUtil.setPravicy(context, !openBeforeLogin);
                PravicyDialog dialog = new PravicyDialog(context);
                dialog.setUserUrl(userUrl);
                dialog.setPravicyUrl(pravicyUrl);
                dialog.setOpenBeforeLogin(openBeforeLogin);
                dialog.setListener(new IPravicyListener() {
                    @Override
                    public void agree() {
                        chain.proceed();
                    }

                    @Override
                    public void refuse() {
                    }
                });
                dialog.show();
            }
        });
    }
}
