/*
 * Runs the account-and-password login screen: it fills the form from a saved account, checks the
 * user name and password, encrypts the request, posts it, and then either stores the session or
 * reports failure. When the dialog is shown with auto-login set, or when the login button or
 * keyboard Done is used, an emulator check runs first and then login(userName, password). login()
 * closes this dialog and shows a loading view. The loading view's dismiss listener then branches
 * on the global CSGameSDK.isLogined flag. On success it delivers the parsed response in data to
 * the callback and fills the real-name and report singletons. On failure it reopens a login or
 * mobile-login dialog. The fields password, data and the login-mode flags are shared between the
 * UI listeners, the HTTP callback and the loading view.
 */
package com.cs.csgamesdk.widget.aaa;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.interceptors.Interceptor;
import com.cs.csgamesdk.interceptors.LoginChain;
import com.cs.csgamesdk.interceptors.MobilePushInterceptor;
import com.cs.csgamesdk.interceptors.NoticePushInterceptor;
import com.cs.csgamesdk.interceptors.RealNamePushInterceptor;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.report.ReportBean;
import com.cs.csgamesdk.report.ReportHeart;
import com.cs.csgamesdk.report.http.CustomExecutor;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.CSSDKStatusCode;
import com.cs.csgamesdk.ui.LoginLoadingView2;
import com.cs.csgamesdk.ui.SpinnerPopupwindow;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.LoginParamsUtils;
import com.cs.csgamesdk.util.MobileLoginUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ads.GDTSDKUtil;
import com.cs.csgamesdk.util.ads.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.listener.IBindPhoneListener;
import com.cs.csgamesdk.util.v2.AccountUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.cs.csgamesdk.widget.BaseDialog;
import com.cs.csgamesdk.widget.floatview.FloatMenuManager;
import com.cs.csgamesdk.widget.helper.AutoHelperDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginDialog extends BaseDialog {
    private static final String TAG = "Playhub:LoginDialog";
    private EditText etAccount;
    private EditText etPassword;
    private ImageView ivPwdShow;
    private ImageView ivPwdHide;
    private CheckBox mCheckBox;
    private TextView tvForgetPwd;
    private Button btnLogin;
    private LinearLayout layoutMobileLogin;
    private LinearLayout layoutRegister;
    private CSCallback<LoginResponse> mCallback;
    private boolean mIsAutoLogin;
    private GameParams mGameParams;
    /**
     * Set by callers; after a successful login it makes the "registered" preference false.
     */
    private boolean isRegister = false;
    private boolean isMobileLogin = false;
    /**
     * Set only through the listener given to LoginParamsUtils.buildLoginParams, and never reset,
     * so once a token-based mobile login is detected it stays true for later calls on this
     * instance.
     */
    private boolean isMobileLoginbyToken = false;
    private Account mLastLoginAccount;
    private LinearLayout layoutAccount;
    private ImageView ivSpinner;
    /**
     * Mirrors the password box through the TextWatcher and is also filled from saved accounts;
     * login() sends this value untrimmed.
     */
    private String password;
    private LoginLoadingView2 loadingView;
    private Context context;
    /**
     * Last parsed login response; the loading view's success path, initRealName and showPushDialog
     * all read it, so they depend on a response with code 1 having been stored.
     */
    private LoginResponse data;
    /**
     * Becomes true once show() runs, even when the actual display is suppressed; until then
     * login() skips the password format check.
     */
    private boolean hasShownBeforeLogin = false;
    /**
     * Another dialog, given through disMissMobileDailog, that is closed when login succeeds.
     */
    private Dialog dialog;

    public LoginDialog(Context context) {
        super(context, 0.9f);
        this.context = context;
        // The loading view is built once per dialog and must outlive dismiss(), because login()
        // closes this dialog before showing it.
        initLoading();
    }

    private void initLoading() {
        loadingView = new LoginLoadingView2(context);
        loadingView.setListener(new LoginLoadingView2.OnSwitchClickedListener() {
            // Switch-account pressed during loading: hides the float menu and clears the login
            // flag, so the later dismissal takes the re-login branch instead of reporting success.
            @Override
            public void onClick() {
                Log.d(TAG, "loading switch click");
                FloatMenuManager.getInstance().hideFloatMenu();
                CSGameSDK.isLogined = false;
            }

            // Branches on the global login flag, which a code 1 response sets true and
            // loginErrorCallback or a switch click sets false. On failure, a token login reopens
            // the mobile dialog prefilled with the user name; otherwise a fresh LoginDialog with
            // the same callback is shown.
            @Override
            public void onDismiss(Account account, boolean isFromToken) {
                Log.d(TAG, "loading switch dismiss " + CSGameSDK.isLogined);
                if (CSGameSDK.isLogined) {
                    if (mCallback != null) {
                        mCallback.onSuccess(CSSDKStatusCode.SUCCESS, data);
                        // Real-name and report setup runs only when a callback is set, since it
                        // sits inside the null check.
                        initRealName(CSGameSDK.userName);
                    }

                    FloatMenuManager.getInstance().showFloatMenu(context);
                } else {
                    if (isFromToken) {
                        gotoMobile(account.getUserName());
                    } else {
                        LoginDialog login = new LoginDialog(context);
                        login.setCallback(mCallback);
                        if (account != null) {
                            login.setLastLoginAccount(account);
                        }
                        // Auto-login is turned off so the reopened dialog waits for input instead
                        // of retrying at once from its show listener.
                        login.setIsAutoLogin(false);
                        login.show();
                    }
                }

            }
        });
    }

    /**
     * 设置回调函数
     *
     * @param callback 回调
     */
    public void setCallback(CSCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    /**
     * 标记当前是否自动登录
     *
     * @param isAutoLogin true：自动登录
     */
    public void setIsAutoLogin(boolean isAutoLogin) {
        mIsAutoLogin = isAutoLogin;
    }

    public void setIsRegister(boolean register) {
        isRegister = register;
    }

    public void setIsMobileLogin(boolean mobileLogin) {
        isMobileLogin = mobileLogin;
    }

    //登录成功后，手机登陆的dialog和注册的dialog需要dismiss掉
    public void disMissMobileDailog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 设置上一次登录的账号信息
     *
     * @param lastLoginAccount 账号信息
     */
    public void setLastLoginAccount(Account lastLoginAccount) {
        mLastLoginAccount = lastLoginAccount;
    }

    /**
     * 一键注册
     */
    private void register() {
        // The emulator check answers through a callback; only when registration is not limited
        // does this dialog close and hand the same callback to a RegisterDialog.
        EmulatorDetector.isRegisterLimited(getContext(),new EmulatorDetector.DetectCallback() {
            @Override
            public void hasLimited(boolean hasLimited) {
                if (hasLimited) {
                    CommonUtil.showMessage(context, "模拟器禁止新帐号注册，您可以在手机上注册帐号后再来模拟器上体验游戏");
                } else {
                    dismiss();
                    RegisterDialog register = new RegisterDialog(context);
                    register.setCallback(mCallback);
                    register.show();
                }
            }
        });

    }

    /**
     * 登录
     */
    private void login() {
        // Also gated by an emulator check; the account box is read only when the check answers,
        // and the password field is passed as kept by the TextWatcher.
        EmulatorDetector.isLoginLimited(getContext(), new EmulatorDetector.DetectCallback() {
            @Override
            public void hasLimited(boolean hasLimited) {
                if (hasLimited) {
                    Toast.makeText(getContext(), ResourceUtil.getString(context, "litmit_detector"), Toast.LENGTH_SHORT).show();
                } else {
                    String userName = etAccount.getText().toString().trim();
                    login(context, userName, password);
                }
            }
        });
    }

    private void setPwdErrorState() {
        // Clears both the field and the box so a rejected password is not sent again.
        password = "";
        etPassword.setText("");
    }

    /**
     * 登录请求
     */
    public void login(final Context context, final String userName, final String password) {
        // Checks run in order: the user name first, then the request params are built (which may
        // flag a token login), then the password format, which is checked only after show() has
        // run. Passing all checks closes this dialog and shows the loading view before the request
        // goes out.
        if (!CommonUtil.isUserNameCorrect(userName)) {
            CommonUtil.showMessage(context, "用户名格式不正确");
            return;
        }

        // Falls back to the SDK-wide params when none were set and processLogic has not run.
        if (mGameParams == null) mGameParams = CSGameSDK.mGameParams;
        // Carries the entered name and password to the loading view; each failure path blanks its
        // password before handing it over.
        final Account accountError = new Account();

        Map<String, Object> params = LoginParamsUtils.buildLoginParams(context, mGameParams, isMobileLogin, userName, password, new LoginParamsUtils.ILoginParamsListener() {
            @Override
            public void isMobileLoginbyToken() {
                isMobileLoginbyToken = true;
            }
        });
        if (hasShownBeforeLogin) {
            if (!CommonUtil.isPasswordCorrect(password)) {
                setPwdErrorState();
                CommonUtil.showMessage(context, "密码格式不正确");
                return;
            }
        }

        dismiss();
        loadingView.showLogining(userName, isMobileLoginbyToken || isMobileLogin);
        accountError.setUserName(userName);
        accountError.setPassword(password);

        DevicesUtil.hideShowKeyboard(context);

        // The whole parameter map is serialized, RSA-encrypted and sent as one "data" field
        // alongside a millisecond timestamp.
        String paramStr = HttpUtil.prepareParam(params);
        Map<String, Object> paramsNew = new HashMap<>();
        paramsNew.put("data", RsaTool.encrypt(paramStr));
        paramsNew.put("timestamp", System.currentTimeMillis() + "");
        HttpAsyncTask.newInstance().doPost(getContext(), "https://mlapi.playhub.example/user/login", paramsNew, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // Marked as no longer first login on any response, including unparsable or
                // rejected ones.
                SPConfigUtil.setFirstLogin(context, false);
                Log.d(TAG, "登录response成功");
                data = JSON.parseObject(response, LoginResponse.class);
                // An unparsable body counts as a failure, and unlike the other failure paths it
                // keeps the entered password in accountError.
                if (data == null) {
                    loginErrorCallback(accountError, isMobileLoginbyToken || isMobileLogin);
                    CommonUtil.showMessage(context, "网络出错请稍后重试");
                } else {
                    // Only code "1" counts as success; any other code takes the failure branch
                    // below.
                    if (data.getCode().equals("1")) {
                        CSGameSDK.isLogined = true;

                        // The delay given to the loading view is 2000 here on success and 0 in
                        // loginErrorCallback.
                        loadingView.hideLogining(accountError, isMobileLoginbyToken || isMobileLogin, 2000);
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // Mobile logins force auto-login on, while account logins restore the last
                        // choice the checkbox saved through setLastLoginAuto.
                        if (isMobileLogin || isMobileLoginbyToken) {
                            //手机登录，自动登录为默认状态
                            Log.i(TAG, "手机登录成功");
                            SPConfigUtil.setAutoLogin(context, true);

                            // is_register == 1 means this mobile login created a new account, so
                            // registration events are reported.
                            if (data.getData().getIs_register() == 1) {
                                Report.report("cbs_zhzc", "手机号-注册成功");
                                ToutiaoSDKUtil.collectToutiaoRegister("mobile");
                                GDTSDKUtil.logRegister(getContext());
                            }

                            SharedPreferenceUtil.savePreference(context, "mobile_user", userName);

                            CommonUtil.saveMobileLoginAccount(userName, "", "mobilelogin4366",
                                    "mobile", data.getData().getAccess_token());
                        } else {
                            boolean isLastLoginAuto = SPConfigUtil.isLastLoginAuto(context);
                            SPConfigUtil.setAutoLogin(context, isLastLoginAuto);
                        }

                        SharedPreferenceUtil.savePreference(context, "userName", userName);

                        ToutiaoSDKUtil.collectToutiaoLogin(userName);
                        ToutiaoSDKUtil.setUserUniqueID(userName);//设置唯一ID，可在注册/登录接口调用
                        CSGameSDK.userName = userName;
                        //保存登录信息
                        CustomExecutor.getAsyncTaskExecutor().submit(new Runnable() {
                            @Override
                            public void run() {
                                String savePassword;
                                // Only isMobileLogin blanks the saved password; a token-flagged
                                // login still saves the given password.
                                if (isMobileLogin) {
                                    savePassword = "";
                                } else {
                                    // This is the method parameter, not the field, captured when
                                    // login() was called.
                                    savePassword = password;
                                }
                                CommonUtil.saveLoginAccount(context, userName, savePassword, "login4366");
                                CommonUtil.saveLoginAccount(context, userName, savePassword, "loginhistory4366");
                            }
                        });
                        if (isRegister) {
                            SharedPreferenceUtil.savePreference(context, "registered", false);
                        }
                        SharedPreferenceUtil.savePreference(context, "referer", data.getData().getReferer());
                        SharedPreferenceUtil.savePreference(context, "accessToken", data.getData().getAccess_token());
                        SharedPreferenceUtil.savePreference(context, "is_real_name", String.valueOf(data.getData().getIs_real_name()));

                    } else {

                        // A rejected token login drops the stored token so it is not tried again;
                        // other rejections show the server's message.
                        if (isMobileLoginbyToken) {
                            MobileLoginUtils.clearMobileLoginToken(userName);
                            CommonUtil.showToast(context, "登录状态已失效，请重新登录");
                        } else {
                            CommonUtil.showMessage(context, data.getMsg());
                        }
                        // Blanking it means the reopened LoginDialog, which prefills from this
                        // account through setLastLoginAccount, shows an empty password box.
                        accountError.setPassword("");
                        loginErrorCallback(accountError, isMobileLoginbyToken || isMobileLogin);
                    }
                }
            }

            @Override
            public void onCancel() {
                accountError.setPassword("");
                loginErrorCallback(accountError, isMobileLoginbyToken || isMobileLogin);
            }

            @Override
            public void onTokenExpired(String response) {
                // After the base handling, mobile and token logins also clear the stored token
                // before failing.
                super.onTokenExpired(response);
                if (isMobileLoginbyToken || isMobileLogin) {
                    MobileLoginUtils.clearMobileLoginToken(userName);
                }
                accountError.setPassword("");
                loginErrorCallback(accountError, isMobileLoginbyToken || isMobileLogin);
            }
        });
    }

    private void initRealName(String account) {
        // Copies the stored response into the RealNameSwitch and ReportBean singletons, then
        // reports the login, starts the heartbeat and runs the push chain; it needs data from a
        // successful response.
        RealNameSwitch.getInstance().setBindPhone(data.getData().getIs_bind_mobile() == 1);

        if (data.getData().getIs_bind_mobile() == 1) {
            // The phone number is looked up asynchronously and stored only on success; a failed
            // lookup leaves it unset.
            AccountUtil.getPhoneNobyAccount(context, account, new IBindPhoneListener() {
                @Override
                public void success(String phone) {
                    RealNameSwitch.getInstance().setPhoneNumber(phone);
                }

                @Override
                public void fail() {

                }
            });
        }

        if (data.getData().getIs_real_name() == 1) {
            // For example, age 16 marks the user as a child and age 18 does not.
            RealNameSwitch.getInstance().setChild(data.getData().getAge() < 18);
            RealNameSwitch.getInstance().setAge(data.getData().getAge());
            RealNameSwitch.getInstance().setRealName(true);
            RealNameSwitch.getInstance().setName(data.getData().getRealname());
            RealNameSwitch.getInstance().setIdCardNum(data.getData().getId_card());
        } else {
            // Users without real-name data are treated as children with age -1 and the login tag
            // set.
            RealNameSwitch.getInstance().setLoginTag(true);
            RealNameSwitch.getInstance().setChild(true);
            RealNameSwitch.getInstance().setAge(-1);
            RealNameSwitch.getInstance().setRealName(false);
        }
        RealNameSwitch.getInstance().setAuthState(data.getData().getAuthState());

        //填入上报信息
        ReportBean.getInstance().setUid(data.getData().getUser_id());
        ReportBean.getInstance().setRegister_time(data.getData().getReg_time());
        ReportBean.getInstance().setReg_type(data.getData().getReg_type());

        Report.report("cbs_dl", "登陆成功");
        ReportHeart.reportHeart();

        showPushDialog();
    }

    private void showPushDialog() {
        List<Interceptor> interceptors = new ArrayList<>();
        // Timestamps are scaled by 1000 in long arithmetic, so a large int value cannot overflow.
        interceptors.add(new NoticePushInterceptor(context, data.getData().getTimestamp() * 1000L));
        interceptors.add(new RealNamePushInterceptor(context,
                data.getData().getTimestamp() * 1000L, data.getData().getReg_time()));
        interceptors.add(new MobilePushInterceptor(context));

        // The chain starts at index 0 over the interceptors in the order added: notice, real-name,
        // then mobile.
        new LoginChain(0, interceptors).proceed();
    }

    private void loginErrorCallback(Account account, boolean isTokenLogin) {
        // Everything here, including hiding the loading view, is skipped when no callback is set.
        // With delay 0 and the flag cleared, the loading view's dismissal takes its re-login
        // branch.
        if (mCallback != null) {
            CSGameSDK.isLogined = false;
            loadingView.hideLogining(account, isTokenLogin, 0);
            mCallback.onFailure();
        }
    }

    @Override
    protected void findViewById() {
        // Views are found by resource name through ResourceUtil rather than by generated IDs.
        etAccount = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_account"));
        etPassword = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_password"));
        ivPwdShow = (ImageView) findViewById(ResourceUtil.getId(getContext(), "iv_pwd_show"));
        ivPwdHide = (ImageView) findViewById(ResourceUtil.getId(getContext(), "iv_pwd_hide"));
        mCheckBox = (CheckBox) findViewById(ResourceUtil.getId(getContext(), "cb_login"));
        tvForgetPwd = (TextView) findViewById(ResourceUtil.getId(getContext(), "tv_login_fgtpwd"));
        btnLogin = (Button) findViewById(ResourceUtil.getId(getContext(), "btn_login"));
        layoutMobileLogin = (LinearLayout) findViewById(ResourceUtil.getId(getContext(), "layout_mobile_login"));
        layoutRegister = (LinearLayout) findViewById(ResourceUtil.getId(getContext(), "layout_register"));
        layoutAccount = (LinearLayout) findViewById(ResourceUtil.getId(getContext(), "layout_account_input"));
        ivSpinner = (ImageView) findViewById(ResourceUtil.getId(getContext(), "iv_account_spinner"));

        ivSpinner.setVisibility(View.VISIBLE);

        // The checkbox starts from the saved auto-login setting; its listener later writes both
        // auto-login settings.
        mCheckBox.setChecked(SPConfigUtil.isAutoLogin(context));
        //隐藏其他的，只显示标题行即可
        tvTitleYellow.setText(ResourceUtil.getString(context, "tv_login_account"));
        layoutHead.setVisibility(View.GONE);
    }

    @Override
    protected void processLogic() {
        // Overwrites mGameParams with the SDK-wide params, replacing any value set earlier through
        // setmGameParams.
        mGameParams = CSGameSDK.mGameParams;
        //初始化数据
        initAccount(mLastLoginAccount);
    }

    private void showAccountPopup() {
        // Lists the accounts saved under the same key the success path writes; the popup is as
        // wide as the account input row it drops below.
        List<Account> accountList = CommonUtil.getAllAccount("login4366");
        SpinnerPopupwindow popupwindow = new SpinnerPopupwindow(context, layoutAccount.getWidth(), accountList);

        popupwindow.setItemListener(new SpinnerPopupwindow.OnItemClickListener() {
            @Override
            public void onItemClick(Account account) {
                // Picking an account fills both boxes and the password field; a null pick changes
                // nothing.
                if (account != null) {
                    Report.report("click_account_spinneraccount", "账号登录界面-点击下拉框中的账号");
                    etAccount.setText(account.getUserName());
                    etPassword.setText(account.getPassword());
                    password = account.getPassword();
                }
            }
        });

        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the arrow image that the spinner click switched to "account_hide".
                ivSpinner.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "account_show")));
            }
        });

        popupwindow.setFirstDeletedListener(new SpinnerPopupwindow.onFirstItemDeletedListener() {
            @Override
            public void onFirstItemDeleted(Account account) {
                // A null account after deleting the first entry clears the form; otherwise the
                // account passed in fills it.
                if (account == null) {
                    etAccount.setText("");
                    etPassword.setText("");
                    password = "";
                } else {
                    etAccount.setText(account.getUserName());
                    etPassword.setText(account.getPassword());
                    password = account.getPassword();
                }
            }
        });

        popupwindow.showAsDropDown(layoutAccount);
    }

    public void setmGameParams(GameParams mGameParams) {
        this.mGameParams = mGameParams;
    }

    private void initAccount(Account lastLoginAccount) {
        // With no account given, it loads the most recent saved account and recurses once with it.
        // That account is non-null, so recursion stops at one level; if nothing is saved, the form
        // is left as it is.
        if (lastLoginAccount != null) {
            String account = lastLoginAccount.getUserName();
            password = lastLoginAccount.getPassword();

            etAccount.setText(account);
            etPassword.setText(password);
        } else {
            Account account = CommonUtil.getLastAccountFormGameid("login4366");
            if (account != null) {
                initAccount(account);
            }
        }
    }

    @Override
    protected void setListener() {

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps password equal to the box contents after every edit, including setText
                // calls.
                password = s.toString();
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Auto-login fires only when the dialog actually becomes visible, so a show()
                // suppressed by another open dialog never starts it.
                if (mIsAutoLogin) {
                    login();
                }
            }
        });

        ivPwdShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPwdShow.setVisibility(View.GONE);
                ivPwdHide.setVisibility(View.VISIBLE);

                Log.d(TAG, "onClick: show password");
                // Re-applies the stored password before switching to a visible input type.
                etPassword.setText(password);
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

            }
        });

        ivPwdHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPwdHide.setVisibility(View.GONE);
                ivPwdShow.setVisibility(View.VISIBLE);
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_account_forget", "账号登录界面-点击忘记账号密码");
                gotoHelper(etAccount.getText().toString().trim());
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_dl", "账号登录界面-点击登录");
                login();
            }
        });

        layoutMobileLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Report.report("click_account_moblie", "账号登录界面-点击手机登录");
                // An empty string opens mobile login with no prefilled number.
                gotoMobile("");
            }
        });

        layoutRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_account_register", "账号登录界面-点击一键注册");
                register();
            }
        });

        ivSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_account_showspinner", "账号登录界面-点击显示下拉框");
                ivSpinner.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "account_hide")));
                showAccountPopup();
            }
        });

        etAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning true keeps focus on the account box when it is empty or malformed;
                // false lets the keyboard move on to the next field.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (TextUtils.isEmpty(v.getText().toString().trim())) {
                        CommonUtil.showMessage(context, "账号不能为空");
                        return true;
                    } else if (!CommonUtil.isUserNameCorrect(v.getText().toString().trim())) {
                        CommonUtil.showMessage(context, "账号格式不正确");
                        return true;
                    }
                }

                return false;
            }
        });

        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reported for every editor action; only IME_ACTION_DONE validates and logs in.
                Report.report("click_dl", "账号登录界面-点击登录");
                // The check here trims the text, while login() sends the untrimmed password field.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(v.getText().toString().trim())) {
                        CommonUtil.showMessage(context, "密码不能为空");
                        return true;
                    } else if (!CommonUtil.isPasswordCorrect(v.getText().toString().trim())) {
                        CommonUtil.showMessage(context, "密码格式不正确");
                        return true;
                    }

                    login();
                }

                return false;
            }
        });

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "onCheckedChanged: " + isChecked);
                if (isChecked) {
                    Report.report("click_account_onauto", "账号登录界面-点击打开自动登录");
                } else {
                    Report.report("click_account_offauto", "账号登录界面-点击取消自动登录");
                }
                // Saves both the current and the last-chosen auto-login setting; an account login
                // restores the latter on success.
                SPConfigUtil.setAutoLogin(context, isChecked);
                SPConfigUtil.setLastLoginAuto(context, isChecked);
            }
        });
    }

    private void gotoHelper(String accountText) {
        AutoHelperDialog dialog = new AutoHelperDialog(context);
        dialog.setAccountName(accountText);
        // The helper dialog is given a reference to this dialog.
        dialog.setDialog(this);
        dialog.show();
    }

    private void gotoMobile(String phoneNum) {
        // Passes the same callback, so the mobile dialog reports to the original caller.
        MobileLoginDialog mobileLogin = new MobileLoginDialog(context);
        mobileLogin.setCallback(mCallback);
        mobileLogin.setPhoneNumber(phoneNum);
        mobileLogin.show();
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_login_account");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports failure to the callback, then the default key handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCallback != null) {
            mCallback.onFailure();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        // Shows only when the registry of showing dialogs holds neither a mobile-login nor a
        // register dialog. hasShownBeforeLogin is set either way, which turns on the password
        // check in login().
        boolean noMoblie = !ShowingDialogs.getInstance().containsDialog("MobileLoginDialog");
        boolean noRegister = !ShowingDialogs.getInstance().containsDialog("RegisterDialog");
        if (noMoblie && noRegister) super.show();
        hasShownBeforeLogin = true;
    }
}
