/*
 * Implements the SDK lifecycle for the host game: init sets up reporting, ads, crash handling,
 * permissions, order checking and the logout receiver, then login, pay, quit and role submission
 * hand work to their helpers. The Activity callbacks forward to the same helpers, and the floating
 * menu and the FcmManager timer are only touched while CSGameSDK.isLogined is true. init must run
 * before pay, because it creates the lateinit checker. The receiver flag pairs one register in
 * init with one unregister in onDestroy.
 */
package com.cs.csgamesdk.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Log

import com.cs.csgamesdk.entity.CSGamePayInfo
import com.cs.csgamesdk.entity.GameParams
import com.cs.csgamesdk.entity.PlayerInfo
import com.cs.csgamesdk.http.response.LoginResponse
import com.cs.csgamesdk.interceptors.EmulatorInterceptor
import com.cs.csgamesdk.interceptors.Interceptor
import com.cs.csgamesdk.interceptors.LoginChain
import com.cs.csgamesdk.interceptors.LoginInterceptor
import com.cs.csgamesdk.interceptors.ProtocolInterceptor
import com.cs.csgamesdk.interceptors.WxLoginInterceptor
import com.cs.csgamesdk.receiver.LogoutReceiver
import com.cs.csgamesdk.report.Report
import com.cs.csgamesdk.report.ReportBean
import com.cs.csgamesdk.report.ReportHeart
import com.cs.csgamesdk.report.ReportUtil
import com.cs.csgamesdk.report.http.CustomExecutor
import com.cs.csgamesdk.sdk.submit.SubmitManager
import com.cs.csgamesdk.util.CommonUtil
import com.cs.csgamesdk.util.OaIdUtils
import com.cs.csgamesdk.util.SPConfigUtil
import com.cs.csgamesdk.util.SdkPropertiesUtil
import com.cs.csgamesdk.util.SharedPreferenceUtil
import com.cs.csgamesdk.util.ads.GDTSDKUtil
import com.cs.csgamesdk.util.ads.ToutiaoSDKUtil
import com.cs.csgamesdk.util.listener.IQuitListener
import com.cs.csgamesdk.util.v2.ActiveUtil
import com.cs.csgamesdk.util.v2.CrashHandler
import com.cs.csgamesdk.util.v2.FcmManager
import com.cs.csgamesdk.util.v2.GiftUtil
import com.cs.csgamesdk.util.v2.OrderChecker
import com.cs.csgamesdk.util.v2.QuitUtil
import com.cs.csgamesdk.util.v2.ShakeManager
import com.cs.csgamesdk.util.v2.ShowingDialogs
import com.cs.csgamesdk.util.v2.SwitchController
import com.cs.csgamesdk.util.wx.WxLoginManager
import com.cs.csgamesdk.widget.aaa.PaymentDialog
import com.cs.csgamesdk.widget.aaa.QuitDialog
import com.cs.csgamesdk.widget.floatview.FloatMenuManager
import com.cs.csgamesdk.xxpermissions.OnPermissionCallback
import com.cs.csgamesdk.xxpermissions.Permission
import com.cs.csgamesdk.xxpermissions.XXPermissions

/**
 * One instance holds the receiver, its registration flag, the order checker and the shake manager,
 * so the same instance must get both init and the lifecycle calls.
 */
class Sdk4366 : ISdk4366 {

    companion object {
        const val TAG = "4366:Sdk4366"
    }

    /**
     * 订单检查器
     */
    private lateinit var checker: OrderChecker;

    /**
     * 退出登录广播是否已注册
     */
    private var mReceiverTag = false

    /**
     * Created only inside registerLogoutReceiver, so it is read only while mReceiverTag is true.
     */
    private lateinit var receiver: LogoutReceiver

    /**
     * 摇一摇管理类
     */
    private val shakeManager: ShakeManager by lazy { ShakeManager() }

    /**
     * The start time is stored first, and the crash handler and Report are set up before any later
     * step can report or fail.
     */
    override fun init(context: Context, gameParams: GameParams) {
        SPConfigUtil.storeAppStartTime(context, System.currentTimeMillis())
        CrashHandler.getInstance().init(context)
        Report.init(context)
        GDTSDKUtil.init(context)
        //获取OAID
        CustomExecutor.getAsyncTaskExecutor().submit {
            // OAID lookup runs on the background executor so init does not wait for it; the result
            // is ignored here.
            OaIdUtils.initOAID(context, object : CSOAIDCallBack {
                override fun getOAIDSuccess(oaId: String?) {
                    //Do nothing
                }
            })
        }

        // The permission request is asynchronous, so init continues at once and activation happens
        // later, in the grant callback.
        requestPermission(context)
        // Login way "1" uses the protocol and account interceptors in login; any other value uses
        // the WX path, so the WX manager is initialized only then.
        if ("1" != SdkPropertiesUtil.getLoginWays(context)) {
            //wx初始化
            WxLoginManager.getInstance().init()
        }
        //头条SDK初始化
        val channelId = ReportUtil.getChannelId(context)
        // A non-empty channel id also overwrites gameParams.referer; otherwise the "4366_test"
        // referer is used.
        if (!TextUtils.isEmpty(channelId)) {
            gameParams.referer = channelId
            ToutiaoSDKUtil.initToutiao(context, gameParams.referer)
        } else {
            ToutiaoSDKUtil.initToutiao(context, "4366_test")
        }
        ReportBean.getInstance().gameid = CSGameSDK.mGameParams.gameId
        //设置客服入口
        SwitchController.kefuCommon(context)
        //保存pid参数
        GiftUtil.storePid(context)

        //订单检查
        checker = OrderChecker(context, gameParams)
        // Must run before pay, which calls checker.payCheck on this instance.
        checker.initCheck()

        //退出登录广播
        registerLogoutReceiver(context)
        Report.report("sdk_init", "sdk初始化")
    }

    /**
     * Asks for the storage group plus READ_PHONE_STATE in one request.
     */
    private fun requestPermission(context: Context) {
        //申请存储和电话权限
        XXPermissions.with(context)
            .permission(Permission.Group.STORAGE)
            .permission("android.permission.READ_PHONE_STATE")
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String?>?, all: Boolean) {
                    Log.d(TAG, "onGranted: $permissions")
                    // Activation is attempted only when every requested permission was granted; a
                    // partial grant or a denial skips it until the next login.
                    if (all) {
                        //激活
                        deviceActive(context)
                    }
                }

                override fun onDenied(permissions: MutableList<String?>?, never: Boolean) {
                    //Do nothing
                }
            })
    }

    /**
     * Runs on the background executor and activates only while the "data_active" preference is
     * false, so calls from both the permission grant and every login do not repeat activation once
     * that flag is true.
     */
    private fun deviceActive(context: Context) {
        CustomExecutor.getAsyncTaskExecutor()
            .submit {
                val isActive =
                    SharedPreferenceUtil.getPreference(context, "data_active", false) as Boolean
                if (!isActive) {
                    //激活
                    ActiveUtil.active(context)
                }
            }
    }

    private fun registerLogoutReceiver(context: Context) {
        if (!mReceiverTag) {
            mReceiverTag = true//标记广播已注册
            receiver = LogoutReceiver()
            //注册广播
            val filter = IntentFilter()
            filter.addAction("com.hjq.game.logout")
            // The action matches the one logout broadcasts, so logout reaches LogoutReceiver
            // through this registration.
            context.registerReceiver(receiver, filter)
        }
    }

    /**
     * The flag check matters because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private fun unRegisterLogout(context: Context) {
        if (mReceiverTag) {
            mReceiverTag = false
            context.unregisterReceiver(receiver)
        }
    }

    override fun login(context: Context, callback: CSCallback<LoginResponse>) {

        deviceActive(context)
        val interceptors: MutableList<Interceptor> = ArrayList()

        // Example: getLoginWays returns "1", so the chain is ProtocolInterceptor then
        // LoginInterceptor; for any other value it is EmulatorInterceptor then WxLoginInterceptor.
        if ("1" == SdkPropertiesUtil.getLoginWays(context)) {
            interceptors.add(ProtocolInterceptor(context))
            interceptors.add(LoginInterceptor(context))
        } else {
            interceptors.add(EmulatorInterceptor(context))
            interceptors.add(WxLoginInterceptor(context))
        }

        // The chain starts at index 0, so the interceptors run in the order they were added.
        val chain = LoginChain(0, interceptors)

        chain.proceed()
    }

    /**
     * Logout is not done here directly; it only works while the receiver registered in init is
     * still registered.
     */
    override fun logout(context: Context) {
        context.sendBroadcast(Intent("com.hjq.game.logout"))
    }

    override fun pay(context: Context, payInfo: CSGamePayInfo, listener: IPayListener) {
        // Runs on every pay call, before the params are checked.
        checker.payCheck()
        Log.d(TAG, "pay: $payInfo")
        // When a needed param is missing, no dialog is shown and the "click_pay" report is not
        // sent.
        if (payInfo.hasAllNeededParams(context)) {
            Report.report("click_pay", "点击充值")
            val dialog = PaymentDialog(context)
            dialog.setPayInfo(payInfo)
            dialog.show()
        }

    }

    override fun quit(context: Context, callback: CSCallback<String>) {
        val quitListener = object : IQuitListener {
            // The quit dialog appears only when QuitUtil reports success, and it receives the
            // game's callback.
            override fun onSuccess(jumpUrl: String?, imageUrl: String?) {
                val dialog = QuitDialog(context)
                dialog.setCallback(callback)
                dialog.setQuitUrl(imageUrl)
                dialog.setIvUrl(jumpUrl)
                dialog.show()
            }
        }
        QuitUtil.quit(context, quitListener)
    }

    override fun submitRoleInfo(context: Context, playerInfo: PlayerInfo) {
        SubmitManager.getInstance(context)
            .setPlayerInfo(playerInfo) //传入PlayerInfo对象
            .submit()
    }

    /**
     * An empty or null token changes nothing; otherwise both the stored accessToken and the saved
     * mobile account are updated.
     */
    override fun refreshToken(userName: String?, token: String?) {
        if (!TextUtils.isEmpty(token)) {
            SharedPreferenceUtil.savePreference(CSGameSDK.rpContext, "accessToken", token)
            CommonUtil.saveMobileLoginAccount(userName, "", "mobilelogin4366", "mobile", token)
        }
    }

    /**
     * The context must be an Activity, because it is cast for ReportHeart.
     */
    override fun onResume(context: Context) {
        //顶层是支付弹窗时将其关闭
        val topDialogName = ShowingDialogs.getInstance().topDialogName
        if (!TextUtils.isEmpty(topDialogName)) {
            // The match is a case-sensitive substring test, so any top dialog whose name contains
            // "Pay" is dismissed on resume.
            if (topDialogName.orEmpty().contains("Pay")) {
                ShowingDialogs.getInstance().topDialog?.dismiss()
            }
        }
        ReportHeart.onResume(context as Activity?)
        GDTSDKUtil.logStartApp(context)
        ToutiaoSDKUtil.onResume(context)
        shakeManager.onResume(context)
        // 如果用户已经登陆了, 显示悬浮窗,并且开启FCM
        if (CSGameSDK.isLogined) {
            // Both the float menu and FcmManager restart only for a logged-in user; onStop and
            // onDestroy pause FcmManager under the same check.
            FloatMenuManager.getInstance().showFloatMenu(context)
            FcmManager.getInstance().restart(context)
        }
    }

    override fun onPause(context: Context) {
        ToutiaoSDKUtil.onPause(context)
        shakeManager.onPause()
    }

    override fun onStop(context: Context) {
        ReportHeart.onStop(context as Activity?)
        if (CSGameSDK.isLogined) {
            FcmManager.getInstance().pause()
        }
    }

    /**
     * Clears the logged-in state, hides the float menu and unregisters the logout receiver, so the
     * next login starts from a logged-out state.
     */
    override fun onDestroy(context: Context) {
        ReportHeart.onDestroy(context as Activity?)
        if (CSGameSDK.isLogined) {
            FcmManager.getInstance().pause()
        }

        ReportHeart.onDestroy(context as Activity?)
        ToutiaoSDKUtil.setUserUniqueID(null)
        FloatMenuManager.getInstance().setFloatGlobalShow(true)
        FloatMenuManager.getInstance().hideFloatMenu()
        // After this, onResume no longer shows the float menu or restarts FcmManager until the
        // login flag is set again.
        CSGameSDK.isLogined = false
        unRegisterLogout(context)
    }
}
