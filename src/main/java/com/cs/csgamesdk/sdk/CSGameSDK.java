/*
 * Singleton entry point that checks preconditions and forwards each SDK call to sdk4366, a
 * ProxySdk wrapping Sdk4366. init must succeed first, because it stores the game parameters that
 * hasInit tests; login, submitRoleInfo and quit return early without them. The static isLogined
 * flag, which this class only reads, blocks a second login and gates logout and doPay. Context,
 * game parameters and the login and pay callbacks live in public static fields shared with other
 * classes; SpinnerPopupwindow, for instance, reads mGameParams to filter saved accounts.
 */
package com.cs.csgamesdk.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.report.ReportUtil;
import com.cs.csgamesdk.ui.CircleWebview;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SdkPropertiesUtil;
import com.cs.csgamesdk.widget.aaa.PaymentDialog;

public class CSGameSDK {

    public static Context rpContext = null;
    public static String userName;

    public static CSCallback<LoginResponse> loginResponseCSCallback;

    public static boolean isLogined = false;

    public static GameParams mGameParams = null;

    private static CSGameSDK mCSGameSDK = null;
    private final ISdk4366 sdk4366 = new ProxySdk(new Sdk4366());
    public static LogoutListener listener;
    private CircleWebview webView;

    /**
     * Lazily creates one instance under the class lock; later calls return the same object.
     */
    public static CSGameSDK defaultSDK() {
        if (mCSGameSDK == null) {
            synchronized (CSGameSDK.class) {
                if (mCSGameSDK == null) {
                    mCSGameSDK = new CSGameSDK();
                }
            }
        }
        return mCSGameSDK;
    }

    public void init(Context context, GameParams gameParams) {
        // With no network or an empty game id it only shows a message and leaves mGameParams as it
        // was, so a failed first init keeps hasInit false.
        if (!NetWorkUtil.isConnected(context) || TextUtils.isEmpty(gameParams.getGameId())) {
            CommonUtil.showMessage(context, "初始化失败，请检查网络连接");
            return;
        }

        this.rpContext = context;
        mGameParams = gameParams;

        // The payment web view is created and starts loading here, with the theme read from SDK
        // properties; getWebView returns null until init gets this far.
        webView = new CircleWebview(context);
        PaymentDialog.initPayWebview(webView);
        webView.loadUrl("https://assets.sdk-host.example/pay/pay_scan.html??theme=" + SdkPropertiesUtil.getPayTheme(context));

        sdk4366.init(context, gameParams);
    }

    public void login(Context context, CSCallback<LoginResponse> callback) {
        if (isLogined) {
            CommonUtil.showMessage(context, "请勿重复登录");
            return;
        }
        if (!hasInit(context)) {
            return;
        }
        // The login callback is kept in a static field before forwarding, so other code can reach
        // it.
        loginResponseCSCallback = callback;
        sdk4366.login(context, callback);
    }

    public void setOnLogoutListener(LogoutListener listener1) {
        listener = listener1;
    }

    public void logout(Context context) {
        if (!isLogined) {
            CommonUtil.showMessage(context, "未登录");
            return;
        }
        sdk4366.logout(context);
    }

    public void refreshToken(String name, String realToken) {
        sdk4366.refreshToken(name, realToken);
    }

    public static IPayListener payCallback;

    public void doPay(Context context, CSGamePayInfo payInfo, IPayListener callback) {
        if (!isLogined) {
            CommonUtil.showMessage(context, "尚未登录");
            return;
        }
        this.payCallback = callback;
        sdk4366.pay(context, payInfo, callback);
    }

    public interface LogoutListener {
        void onLogout();
    }

    /**
     * Initialized means only that mGameParams is non-null; when it is null, a long toast is shown
     * and false is returned.
     */
    private boolean hasInit(Context context) {
        if (mGameParams == null) {
            Toast.makeText(context, "请先初始化", Toast.LENGTH_LONG).show();
        }
        return mGameParams != null;
    }

    public void dataActive(Context context) {

    }

    public String getChannel(Context context) {
        return ReportUtil.getChannelId(context);
    }

    public CircleWebview getWebView() {
        return webView;
    }

    public void submitRoleInfo(Context context, PlayerInfo playerInfo) {
        if (hasInit(context)) {
            // Role info without a server id is rejected with a message and not forwarded.
            if (TextUtils.isEmpty(playerInfo.getServerId())) {
                CommonUtil.showMessage(context, "区服ID不能为空");
                return;
            }
            sdk4366.submitRoleInfo(context, playerInfo);
        }
    }

    /**
     * Lifecycle calls are forwarded with no init or login check.
     */
    public void onResume(Context context) {
        sdk4366.onResume(context);
    }

    public void onPause(Context context) {
        sdk4366.onPause(context);
    }

    public void onStop(Context context) {
        sdk4366.onStop(context);
    }

    public void onDestroy(Context context) {
        sdk4366.onDestroy(context);
    }

    public void quit(Context context, CSCallback<String> callback) {
        // Before init the callback is never invoked, so a caller waiting on it gets no answer.
        if (hasInit(context)) {
            sdk4366.quit(context, callback);
        }
    }

}
