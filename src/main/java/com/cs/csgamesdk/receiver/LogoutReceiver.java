/*
 * Handles the logout broadcast by tearing down the logged-in session. It clears stored credentials
 * and per-user singletons, hides overlays, notifies the game and detaches message observers. When
 * the intent asks for it, it then starts a fresh login. The steps run in a fixed order, and
 * nothing is sent back to the broadcaster.
 */
package com.cs.csgamesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cs.csgamesdk.entity.PayLimitBean;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.hb.bean.HbUserDetailInfo;
import com.cs.csgamesdk.report.ReportHeart;
import com.cs.csgamesdk.report.http.MessageManager;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.MobileLoginUtils;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.ads.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.v2.FcmManager;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.cs.csgamesdk.widget.floatview.FloatMenuManager;

/**
 * 描述：注销登录广播
 */
public class LogoutReceiver extends BroadcastReceiver {
    public static final String TAG = "4366:" + LogoutReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        if (intent != null && "com.hjq.game.logout".equals(intent.getAction())) {
            Log.w(TAG, "logout");

            // Only accounts whose user name is a phone number have a mobile login token. That
            // token is cleared, and the saved mobile-login account entry is rewritten with empty
            // values.
            if (CommonUtil.isPhoneNum(context, CSGameSDK.userName)) {
                MobileLoginUtils.clearMobileLoginToken(CSGameSDK.userName);
                CommonUtil.saveMobileLoginAccount(CSGameSDK.userName, "", "mobilelogin4366", "mobile", "");
            }

            //清空用户唯一标识
            ToutiaoSDKUtil.setUserUniqueID(null);
            ReportHeart.removeHeart();
            SPConfigUtil.setAutoLogin(context, false);
            SPConfigUtil.setAccessToken(context, "");
            PlayerInfo.getInstance().setServerId("");

            HbUserDetailInfo.getInstance().reset();
            PayLimitBean.getInstance().reset();
            RealNameSwitch.getInstance().reset();

            //隐藏悬浮
            FloatMenuManager.getInstance().hideFloatMenu();
            FcmManager.getInstance().pause();
            // The game's onLogout runs after the credentials and singletons are cleared, but
            // before message observers are removed and isLogined becomes false.
            if (CSGameSDK.listener != null) {
                CSGameSDK.listener.onLogout();
            }

            MessageManager.getInstance().deleteAllOberver();
            CSGameSDK.isLogined = false;

            ShowingDialogs.getInstance().dismissDialogs();

            String loading=intent.getStringExtra("loading");
            // With the extra loading set to "1", a new login starts at once with the stored
            // callback. This happens only after isLogined is false and the open dialogs are
            // dismissed, so dialogs opened by that login are not caught by the dismissal.
            if("1".equals(loading)){
                CSGameSDK.defaultSDK().login(context,CSGameSDK.loginResponseCSCallback);
            }
        }
    }
}
