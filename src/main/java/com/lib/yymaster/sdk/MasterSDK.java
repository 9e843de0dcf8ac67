/*
 * Singleton that connects the fusion SDK API (`MasterBaseSDK`) to `CSGameSDK` as the channel, or
 * to built-in test screens when `Constant.isDebug` is set. The expected order is
 * `initApplication`, then the game activity's `onCreate` (activation report, channel init, update
 * check), then `login`, `submitUserInfo`, `doPayBySDK`, and finally `logout`, `quit` or
 * `destroySDK`. Login fills `userInfo` (the fusion user) and `channelUser` (the channel user);
 * payment needs `userInfo`, and channel payment reads `channelUser`. Logout clears both. A payment
 * creates a fusion order first, then uses the float config to choose between an H5 pay page and
 * channel payment.
 */
package com.lib.yymaster.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.report.ReportUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.IPayListener;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.util.download.CSUpdateUtil;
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
import com.ralleren.master.entity.MasterActivationInfo;
import com.ralleren.master.entity.MasterConfig;
import com.ralleren.master.entity.MasterErrorInfo;
import com.ralleren.master.entity.MasterGotFloatMsg;
import com.ralleren.master.entity.collect.MasterEnterDataChannel;
import com.ralleren.master.entity.collect.MasterEnterDataTask;
import com.ralleren.master.entity.pay.MasterCpPayInfo;
import com.ralleren.master.entity.pay.MasterGotPayInfo;
import com.ralleren.master.entity.pay.MasterPayChannel;
import com.ralleren.master.entity.pay.MasterPayWay;
import com.ralleren.master.entity.user.MasterGotUserInfo;
import com.ralleren.master.entity.user.MasterLoginChannel;
import com.ralleren.master.entity.user.MasterPlatformSubUserInfo;
import com.ralleren.master.http.MasterActivationTask;
import com.ralleren.master.http.MasterGotFloatMsgTask;
import com.ralleren.master.http.MasterGotPayOrderTask;
import com.ralleren.master.http.MasterGotUserTask;
import com.ralleren.master.http.MasterHttp;
import com.ralleren.master.utils.AppPreference;
import com.ralleren.master.utils.ConfigUtil;
import com.ralleren.master.widget.FloatViewManager;
import com.ralleren.master.widget.MasterUPdateDialog;
import com.ralleren.master.widget.MasterWebviewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 融合SDK入口：渠道为游戏SDK（CSGameSDK）。Constant.isDebug为true时使用内置的测试渠道（模拟登录、支付弹窗、测试浮标）
 */
public class MasterSDK extends MasterBaseSDK {

    private static MasterSDK instance;

    /**
     * Set only by `initApplication`; used to register and unregister the pay-page receiver and by
     * `onLogout`, so it must be set before paying on the page or logging out.
     */
    private Application application;
    private MasterConfig masterConfig;
    /**
     * The most recent activity passed to `onCreate`, `login` or `initGameActivity`; `onLogout`
     * uses it to reach the test float in debug mode.
     */
    private Activity activity;
    /**
     * Optional; notified at the end of every `onLogout`.
     */
    private MasterCallBack<String> logoutCallback;
    /**
     * Optional; receives the channel's order-status codes during channel payment.
     */
    private MasterExtraCallback extraCallback;
    /** 浮标切换账号的回调（setFloatViewSwitchAccountListener） */
    public MasterCallBack<MasterGotUserInfo> switchCallback;
    /** 当前登录的用户 */
    private MasterGotUserInfo userInfo;
    /** 渠道（游戏SDK）登录的用户 */
    private LoginResponse.LoginResponseData channelUser;
    /** 测试渠道: doPayBySDK的调用次数 */
    private int payCount;
    /** H5支付页的请求码 */
    private static final int REQUEST_PAY_PAGE = 10002;
    /** 在H5支付页支付时: 等待支付结果的回调，接收其他支付方式的广播 */
    private MasterCallBack<Bundle> pagePayCallBack;
    /**
     * Non-null from `openPayPage` until `closePayPage`; the two calls must stay paired so the
     * receiver is unregistered exactly once.
     */
    private BroadcastReceiver otherWayReceiver;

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
        // Called with the `Application` before any activity uses the preferences.
        AppPreference.getInstance(application);
    }

    public MasterConfig getMasterConfig() {
        return masterConfig;
    }

    @Override
    public String getChannelName() {
        // This channel name is sent with the activation report, the login exchange, order creation
        // and the H5 pay page.
        return "4366";
    }

    public void initGameActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 游戏界面创建：激活上报，初始化渠道，检查强制更新
     */
    public void onCreate(final Activity activity) {
        this.activity = activity;
        // The activation report needs the device id, so it waits for `UniqueIDUtil`. Failures at
        // either step are ignored without a callback.
        if (SPConfigUtil.needActive(activity)) {
            // 激活上报带设备号：设备号生成后再激活
            UniqueIDUtil.getUniqueId(activity, new CSCallback<String>() {
                @Override
                public void onSuccess(int statusCode, String uniqueId) {
                    MasterActivationTask.newInstance().doRequest(new MasterActivationInfo(activity, getChannelName()), false,
                            new MasterCallBack<MasterActivationInfo>() {
                                @Override
                                public void onSuccess(MasterActivationInfo info) {
                                    // Marks activation as done in `AppPreference` once the server
                                    // accepts the report.
                                    AppPreference.getInstance(activity).putBoolean("needActivation", false);
                                }

                                @Override
                                public void onFailed(MasterErrorInfo error) {
                                }
                            });
                }

                @Override
                public void onFailure() {
                }
            });
        }
        // Debug mode stops here: activation still runs, but the channel init, logout listener and
        // update check are skipped.
        if (Constant.isDebug) {
            return;
        }
        GameParams gameParams = new GameParams();
        gameParams.setGameId(ConfigUtil.getAppgameAppId(activity));
        gameParams.setReferer(ConfigUtil.getChannelId(activity));
        gameParams.setPlatform(3);
        gameParams.setSdk_pay_report_open(true);
        CSGameSDK.defaultSDK().init(activity, gameParams);
        // Routes channel-side logouts to `onLogout`, so local state is cleared and the game is
        // notified whether the logout started in `logout()` or in the channel's own UI.
        CSGameSDK.defaultSDK().setOnLogoutListener(new CSGameSDK.LogoutListener() {
            @Override
            public void onLogout() {
                MasterSDK.this.onLogout();
            }
        });
        CSUpdateUtil.checkUpdate(activity, gameParams.getGameId(), new CSCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String url) {
                // A null URL means there is no update; otherwise the dialog receives the status
                // code together with the download URL.
                if (url != null) {
                    MasterUPdateDialog dialog = new MasterUPdateDialog(activity);
                    dialog.setStatueCode(statusCode);
                    dialog.setFileUrl(url);
                    dialog.show();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public void onResume(Activity activity) {
        // The channel is initialised only outside debug mode, so lifecycle calls are forwarded
        // only then.
        if (!Constant.isDebug) {
            CSGameSDK.defaultSDK().onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (!Constant.isDebug) {
            CSGameSDK.defaultSDK().onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (!Constant.isDebug) {
            CSGameSDK.defaultSDK().onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        destroySDK(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The float manager sees every activity result before the pay-page check.
        FloatViewManager.getInstance().onActivityResult(requestCode, resultCode, data);
        // A non-null `pagePayCallBack` means the page was opened and no other payment way was
        // chosen, because the broadcast path has already cleared it.
        if (requestCode == REQUEST_PAY_PAGE && pagePayCallBack != null) {
            // 支付页关闭且未选择其他支付方式：融合SDK没有查询订单的接口，按未支付回调
            MasterCallBack<Bundle> callBack = pagePayCallBack;
            closePayPage();
            callBack.onFailed(new MasterErrorInfo(MasterError.CODE_PAY_CANCEL, MasterError.MSG_PAY_CANCEL));
        }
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
        // Wraps the game's callback so `userInfo` switches to the new account before the game is
        // told. Failures leave `userInfo` unchanged.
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
        // Both login paths share this wrapper, so `onLogin` (store the user, show the float)
        // always runs before the game's success callback.
        final MasterCallBack<MasterGotUserInfo> loginCallBack = new MasterCallBack<MasterGotUserInfo>() {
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
            // In debug mode the test `LoginActivity` receives the wrapped callback and reports the
            // simulated user through it.
            activity.startActivity(LoginActivity.createIntent(activity, masterConfig, loginCallBack));
            return;
        }
        CSGameSDK.defaultSDK().login(activity, new CSCallback<LoginResponse>() {
            @Override
            public void onSuccess(int statusCode, LoginResponse response) {
                // 渠道登录成功后到融合服务器换取用户信息
                channelUser = response.getData();
                Map<String, String> data = new HashMap<String, String>();
                data.put("username", channelUser.getUsername());
                data.put("access_token", channelUser.getAccess_token());
                data.put("user_id", channelUser.getUser_id());
                // The channel timestamp is sent as a decimal string together with the token to
                // exchange for a fusion user.
                data.put("timestamp", String.valueOf(channelUser.getTimestamp()));
                MasterGotUserTask.newInstance(activity).doRequest(
                        new MasterLoginChannel(activity, getChannelName(), data), loginCallBack);
            }

            @Override
            public void onFailure() {
                // The channel gives no error detail, so every failure maps to the generic
                // login-failed code.
                loginCallBack.onFailed(new MasterErrorInfo(MasterError.CODE_LOGIN_FAILED, MasterError.MSG_LOGIN_FAILED));
            }
        });
    }

    /**
     * 登录成功：保存用户，显示浮标
     */
    private void onLogin(final Activity activity, MasterGotUserInfo info) {
        // Stored before the float is created so the float and the test dialog read the current
        // user.
        userInfo = info;
        if (Constant.isDebug) {
            FloatView floatView = FloatView.getInstance(activity);
            floatView.createFloatView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the `userInfo` field at click time, so the dialog shows whoever is
                    // logged in then.
                    TestDialog.createDialog(activity, userInfo).show();
                }
            });
            floatView.showFloat();
            return;
        }
        FloatViewManager.getInstance().setUserInfo(info);
        // Fetches the float config with no parameters; the float stays hidden if the request
        // fails.
        MasterGotFloatMsgTask.newInstance(activity).doRequest(new HashMap<String, Object>(), new MasterCallBack<MasterGotFloatMsg>() {
            @Override
            public void onSuccess(MasterGotFloatMsg msg) {
                // Shows the float only when `open` is "1" and the user is still logged in, since a
                // logout can clear `userInfo` before the response arrives.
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
        // Entering a server is reported to the fusion server in both modes, before the debug
        // branch.
        if (action == MasterGameAction.ENTER_SERVER) {
            MasterEnterDataTask.newInstance().doRequest(new MasterEnterDataChannel(activity, info));
        }
        if (Constant.isDebug) {
            // Debug mode records each call under the running `MasterApp.count` index (0, 1, 2, …)
            // instead of reporting to the channel.
            SharedPreferencesUtil.saveDate(activity, "submitUserInfo", MasterApp.count, action, info);
            MasterApp.count++;
            return;
        }
        PlayerInfo.TYPE type = playerType(action);
        // Actions that `playerType` does not map are dropped for the channel.
        if (type == null) {
            return;
        }
        PlayerInfo playerInfo = new PlayerInfo();
        playerInfo.setType(type);
        playerInfo.setServerId(info.getZoneId());
        playerInfo.setServerName(info.getZoneName());
        playerInfo.setRoleId(info.getRoleId());
        playerInfo.setRoleName(info.getRoleName());
        playerInfo.setRoleLevel(info.getGameLevel());
        playerInfo.setVipLevel(info.getVipLevel());
        playerInfo.setPower(info.getPower());
        playerInfo.setUserName(info.getUserName());
        CSGameSDK.defaultSDK().submitRoleInfo(activity, playerInfo);
    }

    /**
     * 角色上报类型对应的渠道类型，渠道不接收的返回null
     */
    private static PlayerInfo.TYPE playerType(MasterGameAction action) {
        // `LOGIN` and `ENTER_SERVER` both map to the channel's `ENTER_SERVER`. For example, a game
        // `LOGIN` is sent as an enter-server report, while an action with no case here returns
        // null.
        switch (action) {
            case CREATE_ROLE:
                return PlayerInfo.TYPE.CREATE_ROLE;
            case ENTER_SERVER:
            case LOGIN:
                return PlayerInfo.TYPE.ENTER_SERVER;
            case LEVEL_UP:
                return PlayerInfo.TYPE.UPGRADE;
            case VIP:
                return PlayerInfo.TYPE.VIP;
            case POWER:
                return PlayerInfo.TYPE.POWER;
            default:
                return null;
        }
    }

    public void doPayBySDK(final Activity activity, final MasterCpPayInfo payInfo, final MasterCallBack<Bundle> callBack) {
        // A missing pay info and a missing login are both reported as not logged in; no order is
        // created.
        if (payInfo == null || userInfo == null) {
            callBack.onFailed(new MasterErrorInfo(MasterError.CODE_WITHOUT_LOGIN, MasterError.MSG_WITHOUT_LOGIN));
            return;
        }
        if (Constant.isDebug) {
            // The counter is incremented before saving, so the first saved payment has index 1.
            payCount++;
            SavePayDataUtil.savePayDate(activity, "doPayBySDK", payCount, payInfo);
            PayDialog.createPayDialog(activity, new PayDialogCallBack() {
                @Override
                public void onSure() {
                    // In debug mode an order is created only when the test dialog is confirmed.
                    order(activity, payInfo, new MasterCallBack<MasterGotPayInfo>() {
                        @Override
                        public void onSuccess(MasterGotPayInfo order) {
                            // 测试渠道不收款: 订单未支付
                            callBack.onFailed(new MasterErrorInfo(MasterError.CODE_PAY_FAILED, MasterError.MSG_PAY_FAILED));
                        }

                        @Override
                        public void onFailed(MasterErrorInfo error) {
                            callBack.onFailed(error);
                        }
                    });
                }
            }).show();
            return;
        }
        // Real flow: create the fusion order, then ask for the float config to choose where to
        // pay. If the config request fails, payment falls back to the channel with the same order.
        order(activity, payInfo, new MasterCallBack<MasterGotPayInfo>() {
            @Override
            public void onSuccess(final MasterGotPayInfo order) {
                MasterGotFloatMsgTask.newInstance(activity).doRequest(new HashMap<String, Object>(), new MasterCallBack<MasterGotFloatMsg>() {
                    @Override
                    public void onSuccess(MasterGotFloatMsg msg) {
                        if (payOnPage(activity, msg, order)) {
                            openPayPage(activity, payInfo, order, callBack);
                        } else {
                            channelPay(activity, payInfo, order, callBack);
                        }
                    }

                    @Override
                    public void onFailed(MasterErrorInfo error) {
                        channelPay(activity, payInfo, order, callBack);
                    }
                });
            }

            @Override
            public void onFailed(MasterErrorInfo error) {
                callBack.onFailed(error);
            }
        });
    }

    /**
     * 切换支付的读法：配置的version是本应用的版本时，订单金额不少于limitMount（充值金额，元）、注册已满limitRegister（注册时间，秒）、
     * 已支付次数不少于payTime（下单时长，即登录返回的pay_times）的用户在H5页面支付，未配置的限制不限
     */
    private boolean payOnPage(Context context, MasterGotFloatMsg msg, MasterGotPayInfo order) {
        try {
            // Registration age in seconds. For example, now 1,700,000,000 s and `register_time`
            // "1,699,913,600" give 86,400. A null or non-numeric value throws
            // `NumberFormatException` and sends the payment to the channel.
            long registered = System.currentTimeMillis() / 1000 - Long.parseLong(userInfo.getRegister_time());
            // All four conditions must hold. For example, a matching version, amount "30" with
            // limit "30" (30 ≥ 30), age 86,400 with limit "" (0) and `pay_times` 2 with limit "3"
            // gives false because 2 < 3, so the channel pays.
            return ReportUtil.getVersionName(context).equals(msg.getVersion())
                    && Double.parseDouble(order.getAmount()) >= limit(msg.getLimitMount())
                    && registered >= limit(msg.getLimitRegister())
                    && userInfo.getPay_times() >= limit(msg.getPayTime());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static double limit(String value) {
        // A null or empty limit becomes 0; a non-numeric one throws and is caught in `payOnPage`
        // as false.
        return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
    }

    /**
     * H5支付页（MasterWebviewActivity）：官方支付在页面内完成，选择其他支付方式（广播CS_MASTER_BROADCAST）时走渠道支付
     */
    private void openPayPage(final Activity activity, final MasterCpPayInfo payInfo, final MasterGotPayInfo order,
                             final MasterCallBack<Bundle> callBack) {
        // Saved so `onActivityResult` can report a cancel if the page closes without the other-way
        // broadcast.
        pagePayCallBack = callBack;
        otherWayReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Closes first so the later `onActivityResult` finds no callback and does not also
                // report a cancel. The same fusion order is then paid through the channel.
                closePayPage();
                channelPay(activity, payInfo, order, callBack);
            }
        };
        // Registered on the `Application`, so `initApplication` must have run; `closePayPage`
        // unregisters it from the same object.
        application.registerReceiver(otherWayReceiver, new IntentFilter(Constant.CS_MASTER_BROADCAST));
        // The `MasterPayWay` fields become query parameters of the switch-pay URL, each value
        // converted with `String.valueOf`.
        Uri.Builder url = Uri.parse(MasterHttp.URL_SWITCH_PAY).buildUpon();
        for (Map.Entry<String, Object> entry : new MasterPayWay(activity, getChannelName(), payInfo, new HashMap<String, Object>()).build().entrySet()) {
            url.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userName", payInfo.getCpUserInfo().getUserName());
        param.put("amount", order.getAmount());
        param.put("zoneId", payInfo.getZoneId());
        // The fusion order id goes to the page as `extra_info`, matching what `channelPay` passes
        // to the channel.
        param.put("extra_info", order.getOrderId());
        Intent intent = new Intent(activity, MasterWebviewActivity.class);
        intent.putExtra("channel", getChannelName());
        intent.putExtra("url", url.build().toString());
        intent.putExtra("param", new JSONObject(param).toString());
        // The result returns through `onActivityResult` under this request code.
        activity.startActivityForResult(intent, REQUEST_PAY_PAGE);
    }

    private void closePayPage() {
        // Called by whichever of the two paths happens first; the other path then has nothing to
        // close.
        application.unregisterReceiver(otherWayReceiver);
        pagePayCallBack = null;
    }

    /**
     * 渠道（游戏SDK）支付
     */
    private void channelPay(Activity activity, MasterCpPayInfo payInfo, final MasterGotPayInfo order,
                            final MasterCallBack<Bundle> callBack) {
        // 融合订单号作为透传参数交给渠道支付
        CSGamePayInfo csPayInfo = new CSGamePayInfo();
        // `channelUser` is set only by a successful channel login, so this path needs that login
        // to have run.
        csPayInfo.setUserId(channelUser.getUser_id());
        csPayInfo.setUsername(channelUser.getUsername());
        // The amount comes from the fusion order, not from the game's pay info.
        csPayInfo.setTotal_fee(order.getAmount());
        csPayInfo.setGameID(ConfigUtil.getAppgameAppId(activity));
        csPayInfo.setBody(payInfo.getProductName());
        csPayInfo.setServer(payInfo.getZoneId());
        csPayInfo.setServer_name(payInfo.getZoneName());
        csPayInfo.setRoleName(payInfo.getCpUserInfo().getRoleName());
        // Carries the fusion order id so the channel can link its payment back to that order.
        csPayInfo.setExtra_info(order.getOrderId());
        CSGameSDK.defaultSDK().doPay(activity, csPayInfo, new IPayListener() {
            @Override
            public void onPaySuccess(String orderNo) {
                // The game receives the fusion order id; the channel's `orderNo` is not passed on.
                callBack.onSuccess(orderBundle(order));
            }

            @Override
            public void onPayFailure() {
                callBack.onFailed(new MasterErrorInfo(MasterError.CODE_PAY_FAILED, MasterError.MSG_PAY_FAILED));
            }

            @Override
            public void onPayOrderStatus(int status, String msg) {
                // Status codes are forwarded as strings, and only when an extra callback is set.
                if (extraCallback != null) {
                    extraCallback.onPayOrderStatusCallback(String.valueOf(status));
                }
            }
        });
    }

    /**
     * 融合下单（pay/combineOrder）
     */
    private void order(Activity activity, MasterCpPayInfo payInfo, MasterCallBack<MasterGotPayInfo> callBack) {
        // Reads `userInfo`'s token, so callers must have checked for a login first, as
        // `doPayBySDK` does.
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
            // Debug mode has no channel to wait for, so local logout runs at once.
            onLogout();
            return;
        }
        // 渠道注销后回调setOnLogoutListener
        CSGameSDK.defaultSDK().logout(activity);
    }

    /**
     * 注销完成：清除用户和浮标，通知游戏
     */
    private void onLogout() {
        userInfo = null;
        channelUser = null;
        // Clears the stored login cookie together with both user records.
        AppPreference.getInstance(application).putString(Constant.LOGIN_COOKIE, "");
        if (Constant.isDebug) {
            // Debug mode hides the test float tied to the last stored activity; the channel float
            // is removed through its manager.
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
        // True only outside debug mode, where the channel shows the quit screen.
        return !Constant.isDebug;
    }

    /**
     * 渠道的退出界面
     */
    public void quit(Context context, final MasterQuitCallBack callBack) {
        // Not guarded by `Constant.isDebug`; `hadPlatformQuitUI` returns false in debug mode.
        // Channel success means quit and failure means cancel.
        CSGameSDK.defaultSDK().quit(context, new CSCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String obj) {
                callBack.quit();
            }

            @Override
            public void onFailure() {
                callBack.cancel();
            }
        });
    }

    public void destroySDK(Context context) {
        if (Constant.isDebug) {
            // Debug mode removes only the test float; the channel was never initialised.
            FloatView.getInstance(context).removeFloat();
            return;
        }
        FloatViewManager.getInstance().removeFloatView();
        CSGameSDK.defaultSDK().onDestroy(context);
    }
}
