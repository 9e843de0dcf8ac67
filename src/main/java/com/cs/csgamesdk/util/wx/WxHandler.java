/*
 * Handles WeChat authorization results delivered as messages, turning a success into a code login
 * request and a failure into a cleared login state. The activity is held only weakly, so a pending
 * message does not keep it alive.
 */
package com.cs.csgamesdk.util.wx;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SPConfigUtil;

import java.lang.ref.WeakReference;

public class WxHandler extends Handler {

    /**
     * For AUTH_SUCCESS, msg.obj must hold the authorization code as a String; any other what value
     * is ignored.
     */
    public static final int AUTH_SUCCESS = 778;
    public static final int AUTH_FAIL = 643;

    private static final String TAG = "gamesdk:" + WxHandler.class.getSimpleName();

    private final WeakReference<Activity> mActivityWeakReference;

    public WxHandler(Activity activity) {
        mActivityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        int tag = msg.what;

        if (tag == AUTH_SUCCESS) {
            String code = (String) msg.obj;
            // If the activity has already been collected, get() returns null and that null is what
            // gets passed on.
            WxLoginRequest.authLogin(mActivityWeakReference.get(), code);
        } else if (tag == AUTH_FAIL) {
            // Failure clears the stored token and the login flag before the SDK login callback is
            // told, the same steps WxLoginRequest takes on failure.
            SPConfigUtil.setAccessToken(mActivityWeakReference.get(), "");
            CSGameSDK.isLogined = false;
            if (CSGameSDK.loginResponseCSCallback != null) {
                CSGameSDK.loginResponseCSCallback.onFailure();
            }
        }

    }
}
