/*
 * Runs an SMS-code login form: the user types a phone number, asks for a code through
 * AccountUtil.sendLoginMsgCode with a shared AuthCodeTimer tied to the code button, then submits
 * the code. The login request is not made here; login() closes this dialog and passes the trimmed
 * phone and code to a new LoginDialog that is flagged as a mobile login. The privacy, register and
 * account-login links also close this dialog before opening theirs. The caller's CSCallback is
 * never invoked here and is only forwarded. phoneNumber is copied into the field in processLogic,
 * so it must be set before that hook runs.
 */
package com.cs.csgamesdk.widget.aaa;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.listener.IHttpCallback;
import com.cs.csgamesdk.util.v2.AccountUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.cs.csgamesdk.widget.BaseDialog;

/**
 * 手机短信验证码登录
 */
public class MobileLoginDialog extends BaseDialog {
    public static final String TAG = "examplegames:mobilelogin";
    private Context context;

    private CheckBox mCheckBox;
    private TextView tvPravicy;
    private Button btnCode;
    private Button btnLogin;
    private ImageView ivCleanMobile;
    private LinearLayout layoutRegister;
    private LinearLayout layoutLoginAccount;
    private EditText etMobile;
    private EditText etVertifyCode;
    /**
     * Created once in processLogic with a 60000 ms span and a 1000 ms step bound to btnCode, then
     * handed to every sendCode call.
     */
    private AuthCodeTimer timer;
    private String phoneNumber;
    /**
     * Result callback for the whole login flow, forwarded to LoginDialog or RegisterDialog and
     * never called from this class.
     */
    private CSCallback<LoginResponse> mCallback;

    public MobileLoginDialog(Context context) {
        super(context, 0.9f);
        this.context = context;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    @Override
    protected void findViewById() {
        btnCode = findViewById(ResourceUtil.getId(getContext(), "btn_get_code"));
        btnLogin = findViewById(ResourceUtil.getId(getContext(), "btn_login"));
        etMobile = findViewById(ResourceUtil.getId(getContext(), "et_mobile"));
        etVertifyCode = findViewById(ResourceUtil.getId(getContext(), "et_common_code"));
        mCheckBox = findViewById(ResourceUtil.getId(getContext(), "cb"));
        tvPravicy = findViewById(ResourceUtil.getId(getContext(), "tv_privacy"));
        ivCleanMobile = findViewById(ResourceUtil.getId(getContext(), "iv_clean"));
        layoutRegister = findViewById(ResourceUtil.getId(getContext(), "layout_register"));
        layoutLoginAccount = findViewById(ResourceUtil.getId(getContext(), "layout_account_login"));
    }

    @Override
    protected void processLogic() {
        // Hides the header inherited from BaseDialog and shows the mobile-login title in the
        // yellow title view instead.
        layoutHead.setVisibility(View.GONE);
        tvTitleYellow.setText(ResourceUtil.getString(context, "title_login_mobile"));
        etVertifyCode.setHint(ResourceUtil.getString(context, "base_hint_code"));
        etVertifyCode.setSingleLine();
        // The code field is plain text on a single line, and the IME shows a Go action, which the
        // etVertifyCode editor listener below treats as a login attempt.
        etVertifyCode.setInputType(InputType.TYPE_CLASS_TEXT);
        etVertifyCode.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_GO);
        // The null check keeps one timer if processLogic runs again, so a running countdown is not
        // replaced.
        if (timer == null) {
            timer = new AuthCodeTimer(getContext(), 60000, 1000, btnCode);
        }
        // Restores the stored privacy agreement; both login paths write it back on every attempt.
        mCheckBox.setChecked(SPConfigUtil.checkPravicy(getContext()));
        // An empty or null number leaves whatever the field already holds.
        if (!TextUtils.isEmpty(phoneNumber)) {
            etMobile.setText(phoneNumber);
        }
    }

    @Override
    protected void setListener() {
        ivCleanMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the code along with the number, because a code only belongs to the number
                // it was sent to.
                etMobile.setText("");
                etVertifyCode.setText("");

            }
        });

        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_mobile_getcode", "手机登录界面-点击获取验证码");
                // Unlike the IME send action below, this path neither validates the phone nor
                // checks btnCode.isEnabled() before calling sendCode.
                String phone = etMobile.getText().toString();
                sendCode(phone);
            }
        });

        tvPravicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog closes first, and setDialogFrom hands this instance to
                // PravicyDialog.
                dismiss();
                PravicyDialog dialog = new PravicyDialog(context);
                dialog.setDialogFrom(MobileLoginDialog.this);
                dialog.show();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_sjdl", "手机登录界面-点击立即登录");
                // Saves the checkbox state before testing it, so a refused attempt still records
                // the unchecked choice.
                SPConfigUtil.setPravicy(MobileLoginDialog.this.getContext(), mCheckBox.isChecked());
                if (mCheckBox.isChecked()) {
                    // The code format is checked only after the agreement passes; an unchecked box
                    // shows the agree tip as a toast instead.
                    if (!CommonUtil.checkAuthCode(MobileLoginDialog.this.getContext(), etVertifyCode.getText().toString().trim()))
                        return;
                    login();
                } else {
                    Toast.makeText(context, ResourceUtil.getString(context, "tips_agree"), Toast.LENGTH_SHORT).show();
                }

            }
        });

        layoutRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_mobile_register", "手机登录界面-点击一键注册");
                register();
            }
        });
        layoutLoginAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_mobile_account", "手机登录界面-点击账号登录");
                // Switching to account login carries mCallback over, so the caller still gets the
                // final result.
                dismiss();
                LoginDialog dialog = new LoginDialog(context);
                dialog.setCallback(mCallback);
                dialog.show();
            }
        });

        etMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For the send action, an invalid phone returns true and consumes the event; with
                // a valid phone, a code is sent only while btnCode is enabled, and false is
                // returned either way.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    Report.report("click_mobile_getcode", "手机登录界面-点击获取验证码");
                    String phone = v.getText().toString();
                    if (!CommonUtil.checkPhone(context, phone)) {
                        return true;
                    }
                    if (btnCode.isEnabled()) {
                        sendCode(phone);
                    }
                }
                return false;
            }
        });

        etVertifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Order differs from the login button: the code is checked first, then the
                // keyboard is hidden, then the agreement is tested, and the privacy flag is stored
                // only once the code passes. Returning true on a failure consumes the Go action.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    Report.report("click_sjdl", "手机登录界面-点击立即登录");
                    if (!CommonUtil.checkAuthCode(context, v.getText().toString().trim()))
                        return true;
                    DevicesUtil.hideShowKeyboard(context);
                    if (!mCheckBox.isChecked()) {
                        SPConfigUtil.setPravicy(MobileLoginDialog.this.getContext(), false);
                        CommonUtil.showMessage(context, ResourceUtil.getString(context, "tips_agree"));
                        return true;
                    }
                    SPConfigUtil.setPravicy(MobileLoginDialog.this.getContext(), true);
                    login();
                }
                return false;
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param phone 手机号
     */
    private void sendCode(String phone) {
        // Success only reports an event and failure does nothing; any feedback to the user or
        // timer handling is left to AccountUtil.
        AccountUtil.sendLoginMsgCode(context, phone, timer, new IHttpCallback() {
            @Override
            public void onSuccess(String data) {
                Report.report("cbs_mobile_getcode", "手机登录界面-获取验证码成功");
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 快速登录
     */
    private void login() {
        // This dialog closes before the LoginDialog is built; the LoginDialog sends the request
        // with the global game params and receives this instance through disMissMobileDailog.
        dismiss();
        LoginDialog dialog = new LoginDialog(context);
        dialog.setmGameParams(CSGameSDK.mGameParams);
        dialog.setIsMobileLogin(true);//标识是手机验证码登录的
        dialog.setCallback(mCallback);
        dialog.login(context,
                etMobile.getText().toString().trim(),
                etVertifyCode.getText().toString().trim());
        dialog.disMissMobileDailog(this);
    }

    private void register() {
        // When registration is limited, a message is shown and this dialog stays open; otherwise
        // it closes and a RegisterDialog opens with the same callback.
        EmulatorDetector.isRegisterLimited(getContext(), new EmulatorDetector.DetectCallback() {
            @Override
            public void hasLimited(boolean isEmulator) {
                if (isEmulator) {
                    CommonUtil.showMessage(context, "模拟器禁止新帐号注册，您可以在手机上注册帐号后再来模拟器上体验游戏");
                } else {
                    dismiss();
                    RegisterDialog dialog = new RegisterDialog(context);
                    dialog.setCallback(mCallback);
                    dialog.show();
                }
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_login_mobile");
    }

    @Override
    public void show() {
        // Showing is skipped while ShowingDialogs tracks a RegisterDialog or LoginDialog, so this
        // form does not stack on top of either.
        boolean noRegister = !ShowingDialogs.getInstance().containsDialog("RegisterDialog");
        boolean noLogin = !ShowingDialogs.getInstance().containsDialog("LoginDialog");
        if (noRegister && noLogin) {
            super.show();
        }
    }

}
