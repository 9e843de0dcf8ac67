package com.lib.yymaster.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lib.yymaster.ui.LoginActivity;
import com.lib.yymaster.utils.FloatView;
import com.lib.yymaster.utils.PayDialog;
import com.lib.yymaster.utils.PayDialogCallBack;
import com.lib.yymaster.utils.SavePayDataUtil;
import com.lib.yymaster.utils.SharedPreferencesUtil;
import com.lib.yymaster.utils.TestDialog;
import com.ralleren.master.api.MasterBaseSDK;
import com.ralleren.master.callback.MasterCallBack;
import com.ralleren.master.callback.MasterExtraCallback;
import com.ralleren.master.callback.MasterQuitCallBack;
import com.ralleren.master.contacts.Constant;
import com.ralleren.master.contacts.MasterError;
import com.ralleren.master.contacts.MasterGameAction;
import com.ralleren.master.entity.MasterConfig;
import com.ralleren.master.entity.MasterErrorInfo;
import com.ralleren.master.entity.MasterGotFloatMsg;
import com.ralleren.master.entity.pay.MasterCpPayInfo;
import com.ralleren.master.entity.pay.MasterGotPayInfo;
import com.ralleren.master.entity.pay.MasterPayChannel;
import com.ralleren.master.entity.user.MasterGotUserInfo;
import com.ralleren.master.entity.user.MasterPlatformSubUserInfo;
import com.ralleren.master.http.MasterGotFloatMsgTask;
import com.ralleren.master.http.MasterGotPayOrderTask;
import com.ralleren.master.utils.AppPreference;
import com.ralleren.master.widget.FloatViewManager;

import java.util.HashMap;

/**
 * 融合SDK入口。Constant.isDebug为true时使用内置的测试渠道（模拟登录、支付弹窗、测试浮标）
 */
public class MasterSDK extends MasterBaseSDK {

    private static MasterSDK instance;

    private Application application;
    private MasterConfig masterConfig;
    private Activity activity;
    private MasterCallBack<String> logoutCallback;
    private MasterExtraCallback extraCallback;
    /** 浮标切换账号的回调（setFloatViewSwitchAccountListener） */
    public MasterCallBack<MasterGotUserInfo> switchCallback;
    /** 当前登录的用户 */
    private MasterGotUserInfo userInfo;
    /** 测试渠道: doPayBySDK的调用次数 */
    private int payCount;

    private MasterSDK() {
    }

    public static synchronized MasterSDK getInstance() {
        if (instance == null) {
            instance = new MasterSDK();
        }
        return instance;
    }

    public void initApplication(Application application, MasterConfig config) {
        this.application = application;
        this.masterConfig = config;
        AppPreference.getInstance(application);
    }

    public MasterConfig getMasterConfig() {
        return masterConfig;
    }

    @Override
    public String getChannelName() {
        return "4366";
    }

    public void initGameActivity(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FloatViewManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void setLogoutCallback(MasterCallBack<String> callBack) {
        this.logoutCallback = callBack;
    }

    public void setExtraCallback(MasterExtraCallback callback) {
        this.extraCallback = callback;
    }

    /**
     * 浮标切换账号后的回调
     */
    public void setFloatViewSwitchAccountListener(final MasterCallBack<MasterGotUserInfo> callBack) {
        this.switchCallback = new MasterCallBack<MasterGotUserInfo>() {
            @Override
            public void onSuccess(MasterGotUserInfo info) {
                userInfo = info;
                callBack.onSuccess(info);
            }

            @Override
            public void onFailed(MasterErrorInfo error) {
                callBack.onFailed(error);
            }
        };
    }

    public void login(final Activity activity, final MasterCallBack<MasterGotUserInfo> callBack) {
        this.activity = activity;
        MasterCallBack<MasterGotUserInfo> loginCallBack = new MasterCallBack<MasterGotUserInfo>() {
            @Override
            public void onSuccess(MasterGotUserInfo info) {
                onLogin(activity, info);
                callBack.onSuccess(info);
            }

            @Override
            public void onFailed(MasterErrorInfo error) {
                callBack.onFailed(error);
            }
        };
        if (Constant.isDebug) {
            activity.startActivity(LoginActivity.createIntent(activity, masterConfig, loginCallBack));
        }
    }

    /**
     * 登录成功：保存用户，显示浮标
     */
    private void onLogin(final Activity activity, MasterGotUserInfo info) {
        userInfo = info;
        if (Constant.isDebug) {
            FloatView floatView = FloatView.getInstance(activity);
            floatView.createFloatView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TestDialog.createDialog(activity, userInfo).show();
                }
            });
            floatView.showFloat();
            return;
        }
        FloatViewManager.getInstance().setUserInfo(info);
        MasterGotFloatMsgTask.newInstance(activity).doRequest(new HashMap<String, Object>(), new MasterCallBack<MasterGotFloatMsg>() {
            @Override
            public void onSuccess(MasterGotFloatMsg msg) {
                if ("1".equals(msg.getOpen()) && userInfo != null) {
                    FloatViewManager.getInstance().showFloatView(activity);
                }
            }

            @Override
            public void onFailed(MasterErrorInfo error) {
            }
        });
    }

    public void submitUserInfo(Activity activity, MasterGameAction action, MasterPlatformSubUserInfo info) {
        if (Constant.isDebug) {
            SharedPreferencesUtil.saveDate(activity, "submitUserInfo", MasterApp.count, action, info);
            MasterApp.count++;
        }
    }

    public void doPayBySDK(final Activity activity, final MasterCpPayInfo payInfo, final MasterCallBack<Bundle> callBack) {
        if (payInfo == null || userInfo == null) {
            callBack.onFailed(new MasterErrorInfo(MasterError.CODE_WITHOUT_LOGIN, MasterError.MSG_WITHOUT_LOGIN));
            return;
        }
        if (Constant.isDebug) {
            payCount++;
            SavePayDataUtil.savePayDate(activity, "doPayBySDK", payCount, payInfo);
            PayDialog.createPayDialog(activity, new PayDialogCallBack() {
                @Override
                public void onSure() {
                    order(activity, payInfo, new MasterCallBack<MasterGotPayInfo>() {
                        @Override
                        public void onSuccess(MasterGotPayInfo order) {
                            callBack.onSuccess(orderBundle(order));
                        }

                        @Override
                        public void onFailed(MasterErrorInfo error) {
                            callBack.onFailed(error);
                        }
                    });
                }
            }).show();
        }
    }

    /**
     * 融合下单（pay/combineOrder）
     */
    private void order(Activity activity, MasterCpPayInfo payInfo, MasterCallBack<MasterGotPayInfo> callBack) {
        MasterPayChannel channel = new MasterPayChannel(activity, getChannelName(), userInfo.getToken(), payInfo,
                new HashMap<String, Object>());
        MasterGotPayOrderTask.newInstance(activity).doRequest(channel, callBack);
    }

    private Bundle orderBundle(MasterGotPayInfo order) {
        Bundle bundle = new Bundle();
        bundle.putString(Constant.KEY_ORDER_ID, order.getOrderId());
        return bundle;
    }

    public void logout(Activity activity) {
        if (Constant.isDebug) {
            onLogout();
        }
    }

    /**
     * 注销完成：清除用户和浮标，通知游戏
     */
    private void onLogout() {
        userInfo = null;
        AppPreference.getInstance(application).putString(Constant.LOGIN_COOKIE, "");
        if (Constant.isDebug) {
            FloatView.getInstance(activity).hideFloat();
        } else {
            FloatViewManager.getInstance().removeFloatView();
        }
        if (logoutCallback != null) {
            logoutCallback.onSuccess(MasterError.MSG_LOGOUT_SUCCESS);
        }
    }

    /**
     * 渠道是否有退出界面（测试渠道没有，由游戏显示退出界面）
     */
    public boolean hadPlatformQuitUI() {
        return !Constant.isDebug;
    }

    public void quit(Context context, MasterQuitCallBack callBack) {
    }

    public void destroySDK(Context context) {
        if (Constant.isDebug) {
            FloatView.getInstance(context).removeFloat();
        } else {
            FloatViewManager.getInstance().removeFloatView();
        }
    }
}
