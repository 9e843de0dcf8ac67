/*
 * Sends analytics events through one shared ReportAgent and holds the action codes, each with
 * readable text, that callers pass in. init must run first: it binds the agent and stores the game
 * id in the ReportBean singleton. Every send method checks the init flag. Before initialisation a
 * send logs, tries reInit from the SDK's stored context and drops the current event, so only later
 * calls reach the agent. The report overloads funnel down to the three-argument form, passing null
 * for a missing desc or extra.
 */
package com.cs.csgamesdk.report;

import android.content.Context;
import android.util.Log;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SdkPropertiesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 上报
 */
public class Report {
    private static final String TAG = "4366:report";
    /**
     * Set only by init. Every send goes through this instance, which is why each method checks the
     * flag before touching it.
     */
    private static ReportAgent reportAgent;
    //进入游戏
    public static final String ENTER_GAME = "game_enter";
    /**
     * Each action code is followed by a _DESC constant holding its readable text, which fits the
     * desc argument of report(action, desc). Codes starting with click_ mark taps, cbs_ marks
     * successes or a screen being shown, and game_ marks in-game progress.
     */
    public static final String ENTER_GAME_DESC = "进入游戏";
    //创建角色
    public static final String CREATE_ROLE = "create_role";
    public static final String CREATE_ROLE_DESC = "创建角色";
    //点击绑定手机
    public static final String BIND_PHONE = "click_bdsj";
    public static final String BIND_PHONE_DESC = "点击绑定手机";
    //绑定手机成功
    public static final String BIND_PHONE_SUCCEED = "cbs_bdsj";
    public static final String BIND_PHONE_SUCCEED_DESC = "绑定手机成功";
    //点击实名认证
    public static final String REALNAME = "click_smrz";
    public static final String REALNAME_DESC = "点击实名认证";
    //实名认证成功
    public static final String REALNAME_SUCCEED = "cbs_smrz";
    public static final String REALNAME_SUCCEED_DESC = "实名认证成功";
    //主动绑定手机、主动实名认证成功
    public static final String BIND_PHONE_SELF_SUCCEED = "cbs_bdsj_self";
    public static final String BIND_PHONE_SELF_SUCCEED_DESC = "主动绑定手机成功";
    public static final String REALNAME_SELF_SUCCEED = "cbs_smrz_self";
    public static final String REALNAME_SELF_SUCCEED_DESC = "主动实名认证成功";

    //点击充值
    public static final String PAY = "click_pay";
    public static final String PAY_DESC = "点击充值";

    //支付宝支付点击
    public static final String PAY_ZFB = "click_fzb";
    public static final String PAY_ZFB_DESC = "点击支付宝";

    //支付宝支付回调成功
    public static final String PAY_ZFB_SUCCEED = "cbs_zfb";
    public static final String PAY_ZFB_SUCCEED_DESC = "支付宝成功";

    //微信支付点击
    public static final String PAY_WX = "click_wxzf";
    public static final String PAY_WX_DESC = "点击微信支付";

    //微信支付回调成功
    public static final String PAY_WX_SUCCEED = "cbs_wxzf";
    public static final String PAY_WX_SUCCEED_DESC = "微信支付成功";

    // 角色升级
    public static final String UPGRADE_LEVEL = "game_levelup";
    public static final String UPGRADE_LEVEL_DESC = "角色升级";

    //战力提升
    public static final String UPGRADE_POWER = "game_fighting";
    public static final String UPGRADE_POWER_DESC = "战力提升";

    //vip等级升级
    public static final String UPGRADE_VIP = "game_viplv";
    public static final String UPGRADE_VIP_DESC = "vip等级提升";

    /**
     * Private and only ever set to true, in init. Once init has run, every later call sends.
     */
    private static boolean init = false;

    public static void init(Context context) {
        reportAgent = ReportAgent.getInstance(context);
        // The game id is read from the SDK configuration and written to the shared ReportBean
        // before the flag flips, so it is in place by the first send.
        String gameId = SdkPropertiesUtil.getDataFromConfig(context, "gameId", "MASTER_GAME_ID", true);
        ReportBean.getInstance().setGameid(gameId);
        init = true;
    }

    /**
     * Recovery for callers that report before init. It uses CSGameSDK.rpContext when that is set;
     * otherwise it does nothing, and the next call tries again.
     */
    private static void reInit() {
        if (CSGameSDK.rpContext != null) {
            init(CSGameSDK.rpContext);
        }
    }

    /**
     * Sends an event with no description or extra. For example, report(ENTER_GAME) reaches the
     * agent as ("game_enter", null, null).
     */
    public static void report(String action) {
        if (init) {
            report(action, null);
        } else {
            Log.d(TAG, "not init report " + action);
            reInit();
        }

    }

    /**
     * Adds a description and passes a null extra. Each overload rechecks init, so the fallback
     * behaves the same whichever entry point is used.
     */
    public static void report(String action, String desc) {
        if (init) {
            report(action, desc, null);
        } else {
            Log.d(TAG, "not init report " + action);
            reInit();
        }
    }

    /**
     * The only overload that calls the agent. extra is passed through as a raw string;
     * reportWithExtra fills it with a JSON object.
     */
    public static void report(String action, String desc, String extra) {
        if (init) {
            reportAgent.report(action, desc, extra);
        } else {
            Log.d(TAG, "not init report " + action);
            reInit();
        }
    }

    /**
     * The duration is written into the shared ReportBean before the agent call, so it is already
     * set when reportCrash runs with the error message.
     */
    public static void reportCrash(String duration, String errorMsg) {
        if (init) {
            ReportBean.getInstance().setDur(duration);
            reportAgent.reportCrash(errorMsg);
        } else {
            Log.d(TAG, "not init report crash");
            reInit();
        }
    }


    /**
     * Sends the exit event through the agent's own exit method; before init, it is dropped like
     * every other event.
     */
    public static void reportExit() {
        if (init) {
            reportAgent.reportExit();
        } else {
            Log.d(TAG, "not init report crash");
            reInit();
        }
    }


    /**
     * Wraps a single key/value pair as a JSON object for the extra field. For key "vip" and value
     * "5", the agent receives the extra {"vip":"5"}.
     */
    public static void reportWithExtra(String action, String desc, String key, String value) {
        if (init) {
            JSONObject ext_data = new JSONObject();
            try {
                // org.json throws here for a null key; the error is only printed, and the
                // still-empty object is sent as {}. A null value is not an error: it leaves the
                // key out, which also gives {}.
                ext_data.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            reportAgent.report(action, desc, ext_data.toString());
        } else {
            Log.d(TAG, "not init report " + action);
            reInit();
        }
    }

    /**
     * 自助服务界面
     */
    public static class AutoReport {
        /**
         * 自助服务界面-点击忘记账号
         */
        public static final String FORGET_ACCOUNT = "click_auto_forgetaccount";
        /**
         * The nested classes group constants by screen and are addressed through the class, such
         * as Report.AutoReport.FORGET_ACCOUNT. Names repeat across classes with different codes:
         * AutoReport.FORGET_ACCOUNT is "click_auto_forgetaccount", while
         * AccountReport.FORGET_ACCOUNT is "click_account_forget".
         */
        public static final String FORGET_ACCOUNT_DESC = "自助服务界面-点击忘记账号";

        /**
         * 自助服务界面-点击忘记密码
         */
        public static final String FORGET_PWD = "click_auto_forgetpwd";
        public static final String FORGET_PWD_DESC = "自助服务界面-点击忘记密码";

        /**
         * 自助服务界面-点击QQ客服
         */
        public static final String QQ = "click_auto_qq";
        public static final String QQ_DES = "自助服务界面-点击QQ客服";

        /**
         * 自助服务界面-点击电话客服
         */
        public static final String PHONE_ONLINE = "click_auto_phone";
        public static final String PHONE_ONLINE_DESC = "自助服务界面-点击电话客服";

        /**
         * 找回密码-获取验证码
         */
        public static final String PWD_CODE = "click_auto2_getcode";
        public static final String PWD_CODE_DESC = "找回密码-点击获取验证码";

        /**
         * Success codes in this class use the cbs_auto2 prefix and pair with a click_auto2 code,
         * as PWD_CODE does with PWD_CODE_SUCC and PWD_NEXT with PWD_SUCC.
         */
        public static final String PWD_CODE_SUCC = "cbs_auto2_code";
        public static final String PWD_CODE_SUCC_DESC = "找回密码-获取验证码成功";

        /**
         * 找回密码-下一步
         */
        public static final String PWD_NEXT = "click_auto2_next";
        public static final String PWD_NEXT_DESC = "找回密码-点击下一步";

        public static final String PWD_SUCC = "cbs_auto2_pwd";
        public static final String PWD_SUCC_DESC = "找回密码-修改密码成功";

        /**
         * 找回密码-点击确定修改
         */
        public static final String PWD_CONFIRM = "click_auto2_confirm";
        public static final String PWD_CONFIRM_DESC = "找回密码-点击确定修改";

        /***
         *  电话客服-点击拨打
         */
        public static final String PHONE_DAIL = "click_auto3_dail";
        public static final String PHONE_DAIL_DESC = "电话客服-点击拨打";

        /***
         *  电话客服-点击取消
         */
        public static final String PHONE_CANCEL = "click_auto3_cancel";
        public static final String PHONE_CANCEL_DESC = "电话客服-点击取消";


        /***
         * 账号找回-点击登录
         */
        public static final String ACCOUNT_LOGIN = "click_auto1_login";
        public static final String ACCOUNT_LOGIN_DESC = "账号找回-点击登录";

        /***
         * 账号找回-点击在线客服
         */
        public static final String ACCOUNT_ONLINE = "click_auto1_online";
        public static final String ACCOUNT_ONLINE_DESC = "账号找回-点击在线客服";

        /***
         * 账号找回-点击绑定过手机
         */
        public static final String ACCOUNT_BINDED = "click_auto1_bind";
        public static final String ACCOUNT_BINDED_DESC = "账号找回-点击绑定过手机";

        /***
         * qq客服
         */
        public static final String QQ_ONLINE = "click_auto4_online";
        public static final String QQ_ONLINE_DESC = "QQ客服-点击客服";

        /***
         * qq客服 复制
         */
        public static final String QQ_COPY = "click_auto4_copy";
        public static final String QQ_COPY_DESC = "QQ客服-点击复制";

        /***
         * qq客服 取消
         */
        public static final String QQ_CANCEL = "click_auto4_cancel";
        public static final String QQ_CANCEL_DESC = "QQ客服-点击取消";

    }

    /**
     * 手机登录界面
     */
    public static class MobileReport {

        // 手机号界面-点击一键注册
        public static final String REGISTER = "click_mobile_register";
        /**
         * MobileReport.REGISTER ("click_mobile_register") is a different code from
         * AccountReport.REGISTER ("click_account_register"), so keep the enclosing class when
         * referring to either.
         */
        public static final String REGISTER_DESC = "手机登录界面-点击一键注册";

        // 手机号界面-点击获取验证码
        public static final String CODE = "click_mobile_getcode";
        public static final String CODE_DESC = "手机登录界面-点击获取验证码";

        // 手机号界面-获取验证码成功
        public static final String CODE_SUCC = "cbs_mobile_getcode";
        public static final String CODE_SUCC_DESC = "手机登录界面-获取验证码成功";

        // 手机号界面-点击账号登录
        public static final String ACCOUNT = "click_mobile_account";
        public static final String ACCOUNT_DESC = "手机登录界面-点击账号登录";


        // 手机号界面-点击立即登录
        public static final String LOGIN_MOBILE = "click_sjdl";
        public static final String LOGIN_MOBILE_DESC = "手机登录界面-点击立即登录";
    }

    /**
     * 账号登录界面
     */
    public static class AccountReport {
        // 用户调出登录界面
        public static final String SHOW = "cbs_dl_cp";
        /**
         * This code starts with cbs_ even though it marks the login screen being shown, not a
         * success.
         */
        public static final String SHOW_DESC = "账号登录界面-用户调出登录界面";

        // 登陆成功的上报
        public static final String LOGIN_SUCCEED = "cbs_dl";
        public static final String LOGIN_SUCCEED_DESC = "登陆成功";

        // 账号登录界面-点击手机登录
        public static final String MOBILE = "click_account_moblie";
        public static final String MOBILE_DESC = "账号登录界面-点击手机登录";

        // 账号登录界面-点击一键注册
        public static final String REGISTER = "click_account_register";
        public static final String REGISTER_DESC = "账号登录界面-点击一键注册";

        // 账号登录界面-点击忘记账号/密码
        public static final String FORGET_ACCOUNT = "click_account_forget";
        public static final String FORGET_ACCOUNT_DESC = "账号登录界面-点击忘记账号密码";

        // 账号登录界面-点击显示下拉框
        public static final String SHOW_SPINNER = "click_account_showspinner";
        public static final String SHOW_SPINNER_DESC = "账号登录界面-点击显示下拉框";

        // 账号登录界面-点击下拉框中的账号
        public static final String SPINNER_ACCOUNT = "click_account_spinneraccount";
        public static final String SPINNER_ACCOUNT_DESC = "账号登录界面-点击下拉框中的账号";

        // 账号登录界面-点击登录
        public static final String LOGIN = "click_dl";
        public static final String LOGIN_DESC = "账号登录界面-点击登录";

        // 账号登录界面-点击关闭自动登录
        public static final String AUTO_OFF = "click_account_offauto";
        public static final String AUTO_OFF_DESC = "账号登录界面-点击取消自动登录";

        // 账号登录界面-点击打开自动登录
        public static final String AUTO_ON = "click_account_onauto";
        public static final String AUTO_ON_DESC = "账号登录界面-点击打开自动登录";

        // 登录加载界面-点击切换账号
        public static final String LOGIN_LOADING_SWTICH = "click_loading_switch";
        public static final String LOGIN_LOADING_SWTICH_DESC = "登录加载界面-点击切换账号";
    }

    /**
     * 一键注册界面-手机注册界面
     */
    public static class RegisterReport {
        // 一键注册界面-点击账号登录
        public static final String ACCOUNT = "click_register_account";
        /**
         * ACCOUNT and MOBILE here are the register screen's own codes. AccountReport.MOBILE and
         * MobileReport.ACCOUNT are separate codes sent from the other screens.
         */
        public static final String ACCOUNT_DESC = "一键注册界面-点击账号登录";

        // 一键注册界面-点击手机登录
        public static final String MOBILE = "click_register_moblie";
        public static final String MOBILE_DESC = "一键注册界面-点击手机登录";

        // 一键注册界面-注册成功
        public static final String REGISTER_ACCOUNT_SUCCEED = "cbs_zhzc";
        public static final String REGISTER_ACCOUNT_SUCCEED_DESC = "一键注册界面-注册成功";

        // 一键注册界面-点击立即注册
        public static final String REGISTER_ACCOUNT = "click_zhzc";
        public static final String REGISTER_ACCOUNT_DESC = "一键注册界面-点击立即注册";

        // 一键注册界面-点击刷新
        public static final String REFRESH = "click_register_refresh";
        public static final String REFRESH_DESC = "一键注册界面-点击刷新";

        // 手机号注册成功
        public static final String REGISTER_MOBILE_SUCCEED_DESC = "手机号-注册成功";

    }

    /**
     * 退出界面
     */
    public static class ExitReport {
        // 退出界面的展示上报
        public static final String SHOW = "cbs_exit";
        /**
         * Like AccountReport.SHOW, the exit screen being shown is reported with a cbs_ code.
         */
        public static final String SHOW_DESC = "用户调出退出界面";

        // 退出界面-点击取消
        public static final String CANCEL = "click_exit_cancel";
        public static final String CANCEL_DESC = "退出界面-点击取消";

        // 退出界面-点击退出
        public static final String EXIT = "click_exit_confirm";
        public static final String EXIT_DESC = "退出界面-点击退出";

        // 退出界面-点击主页
        public static final String INDEX = "click_exit_index";
        public static final String INDEX_DESC = "退出界面-点击主页";
    }


    /**
     * 全局上报
     */
    public static class GlobalReport {
        // 全局上报-appstart
        public static final String APP_START = "appstart";
        /**
         * Global codes carry no click_ or cbs_ prefix; they are plain event names.
         */
        public static final String APP_START_DESC = "启动游戏";

        // 全局上报-sdk_init
        public static final String SDK_INIT = "sdk_init";
        public static final String SDK_INIT_DESC = "sdk初始化";

        // 全局上报-crash
        public static final String CRASH = "crash";
        public static final String CRASH_DESC = "崩溃日志上报";

        // 全局上报-heartbeat
        public static final String HEARTBEAT = "heartbeat";
        public static final String HEARTBEAT_DESC = "心跳";

        // 游戏切换到后台
        public static final String SDK_TO_BACK = "sdk_to_back";
        /**
         * SDK_TO_BACK and SDK_FROM_BACK form a pair, one for each direction of the switch between
         * foreground and background.
         */
        public static final String SDK_TO_BACK_DESC = "游戏切换到后台";

        // 游戏从后台切换回来
        public static final String SDK_FROM_BACK = "sdk_from_back";
        public static final String SDK_FROM_BACK_DESC = "游戏从后台切换回来";
    }
}
