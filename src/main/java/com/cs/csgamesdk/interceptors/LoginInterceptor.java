/*
 * Opens the account login step. It marks the privacy prompt as handled, then picks a register,
 * mobile-code or password login dialog from stored state and settings. It advances the chain at
 * once, without waiting for the dialog's result. Every dialog reports to the login callback held
 * by CSGameSDK.
 */
package com.cs.csgamesdk.interceptors;

import android.content.Context;
import android.text.TextUtils;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.MobileLoginUtils;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.SdkPropertiesUtil;
import com.cs.csgamesdk.widget.aaa.LoginDialog;
import com.cs.csgamesdk.widget.aaa.MobileLoginDialog;
import com.cs.csgamesdk.widget.aaa.RegisterDialog;

/**
 * 登录拦截器
 */
public class LoginInterceptor implements Interceptor {
    private Context context;

    public LoginInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public void intercept(Chain chain) {
        //保存隐私弹窗的标记，改为true
        SPConfigUtil.setPravicy(context, true);
        //首次登录、非模拟器且配置为2时弹出注册弹窗，否则弹出登录弹窗
        if (SPConfigUtil.isFirstLogin(context) && !EmulatorDetector.isEmulator(context)) {
            // A first login on a real device with first-dialog setting "2" goes straight to
            // registration and ignores any stored account.
            if ("2".equals(SdkPropertiesUtil.getFirstDialogType(context))) {
                showReigsterDialog();
            } else {
                Account account = CommonUtil.getLastAccountFormGameid("login4366");
                // The mobile dialog is chosen only when the last account exists, has no saved
                // password, has a phone-number user name and has no stored mobile login token. For
                // example, a phone account with an empty password and no token opens the mobile
                // dialog, while the same account with a token opens the password dialog.
                if (account == null || !TextUtils.isEmpty(account.getPassword())
                        || !CommonUtil.isPhoneNumber(account.getUserName())
                        || !TextUtils.isEmpty(MobileLoginUtils.getMobileLoginToken(account.getUserName()))) {
                    showLoginDialog(account);
                } else {
                    showMobileDialog(account);
                }
            }
        } else {
            // Same choice as the first-login branch, reached when this is not the first login or
            // the device is detected as an emulator.
            Account account = CommonUtil.getLastAccountFormGameid("login4366");
            if (account == null || !TextUtils.isEmpty(account.getPassword())
                    || !CommonUtil.isPhoneNumber(account.getUserName())
                    || !TextUtils.isEmpty(MobileLoginUtils.getMobileLoginToken(account.getUserName()))) {
                showLoginDialog(account);
            } else {
                showMobileDialog(account);
            }
        }
        // Runs as soon as a dialog is shown or a login is started, not after the user finishes.
        chain.proceed();
    }

    private void showReigsterDialog() {
        RegisterDialog register = new RegisterDialog(context);
        register.setCallback(CSGameSDK.loginResponseCSCallback);
        register.show();
    }

    private void showMobileDialog(Account account) {
        MobileLoginDialog mobileLogin = new MobileLoginDialog(context);
        mobileLogin.setCallback(CSGameSDK.loginResponseCSCallback);
        // account is non-null here, because the caller only takes this path after its null check.
        mobileLogin.setPhoneNumber(account.getUserName());
        mobileLogin.show();
    }

    private void showLoginDialog(Account account) {
        LoginDialog loginDialog = new LoginDialog(context);
        loginDialog.setCallback(CSGameSDK.loginResponseCSCallback);
        //开启自动登录且存在最后登录的账号时直接登录，否则弹出登录弹窗
        if (!SPConfigUtil.isAutoLogin(context) || account == null) {
            Report.report("cbs_dl_cp", "账号登录界面-用户调出登录界面");
            loginDialog.show();
        } else {
            loginDialog.login(context, account.getUserName(), account.getPassword());
        }
    }
}
