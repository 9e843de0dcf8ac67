/*
 * Changes the password of userName using an SMS code. The caller sets userName, the dialog it came
 * from and fromAuto before showing. The send button logs a report, starts a 60-second countdown
 * and requests a code for the user name. The confirm button or the keyboard "done" action on the
 * password field submits the new password and code. On success the two stored login records get
 * the new password and auto-login is switched off. Then either a login dialog opens with the new
 * credentials, or a logout broadcast is sent.
 */
package com.cs.csgamesdk.widget.floatview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.listener.IHttpCallback;
import com.cs.csgamesdk.util.v2.AccountUtil;
import com.cs.csgamesdk.widget.BaseDialog;
import com.cs.csgamesdk.widget.aaa.LoginDialog;

//修改密码验证
public class ChangePwdDialog extends BaseDialog{

    /**
     * Dismissed on success and on cancel when it is still showing. The back button always shows it
     * again.
     */
    private Dialog dialogFrom;

    private Context context;

    private EditText etPassword;
    private EditText etCode;
    private TextView tvPhone;

    private Button btnSendCode;
    private Button btnConfirm;

    private AuthCodeTimer timer;
    private String userName;

    /**
     * Picks the path after success: true opens a prefilled LoginDialog, false broadcasts a logout.
     */
    private boolean fromAuto = false;


    public ChangePwdDialog(Context context) {
        super(context, 0.9f);
        this.context = context;
    }

    public void setDialogFrom(Dialog dialogFrom) {
        this.dialogFrom = dialogFrom;
    }

    public void setFromAuto(boolean fromAuto) {
        this.fromAuto = fromAuto;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    protected void findViewById() {
        etPassword = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_common_pwd"));
        etCode = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_common_code"));
        tvPhone = (TextView) findViewById(ResourceUtil.getId(getContext(), "tv_phoneNo"));
        btnSendCode = (Button) findViewById(ResourceUtil.getId(getContext(), "btn_send_code"));
        btnConfirm = (Button) findViewById(ResourceUtil.getId(getContext(), "btn_confirm"));

        // The timer is built only once, then reused: 60000 ms in 1000 ms steps, updating
        // btnSendCode.
        if (timer == null) {
            timer = new AuthCodeTimer(getContext(), 60000, 1000, btnSendCode);
        }
    }

    @Override
    protected void processLogic() {
        layoutYellow.setVisibility(View.VISIBLE);
        tvTitleYellow.setText(ResourceUtil.getString(context, "btn_tv_changepwd"));
        tvTitleBlack.setVisibility(View.GONE);

        // The number comes from the RealNameSwitch singleton, not from a setter. When it is empty
        // or null the label keeps its layout text. Otherwise it is masked like "13812345678" ->
        // "138****5678", which needs at least seven characters.
        String phoneNo = RealNameSwitch.getInstance().getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNo)) {
            tvPhone.setText(phoneNo.substring(0, 3) + "****" + phoneNo.substring(7, phoneNo.length()));
        }

        //只让输入密码监听键盘软输入键,让其显示完成
        etPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        etPassword.setSingleLine(true);
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**重发验证码*/
    private void sendCode() {
        if (timer != null) {
            timer.start();
        }
        // The code is requested by user name, not by phone number. Success only sends a report,
        // and failure is ignored.
        AccountUtil.sendFindPwdMsgCode(context, userName, new IHttpCallback() {
            @Override
            public void onSuccess(String msg) {
                Report.report("cbs_auto2_code","找回密码-获取验证码成功");
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    protected void setListener() {
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_auto2_getcode","找回密码-点击获取验证码");
                sendCode();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_auto2_confirm","找回密码-点击确定修改");
                confirm();
            }
        });

        // Unlike the rebind dialog, back always reopens the previous dialog, whatever its class.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogFrom != null) {
                    dialogFrom.show();
                }
            }
        });

        //验证码完成点击事件
        etCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An invalid code returns true, which consumes the NEXT action. A valid code
                // returns false, so the default handling goes on; this path never submits.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    String code = v.getText().toString().trim();
                    return !CommonUtil.checkAuthCode(context, code);
                }
                return false;
            }
        });

        //密码完成点击事件
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The text is read before the action check, but it is used only when the action is
                // DONE.
                String newPwd = etPassword.getText().toString().trim();
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Report.report("click_auto2_confirm","找回密码-点击确定修改");
                    // The empty check and the isPasswordCorrect check run only on this keyboard
                    // path. The confirm button calls confirm() directly.
                    if (TextUtils.isEmpty(newPwd)) {
                        CommonUtil.showMessage(context, "密码不能为空");
                        return true;
                    }

                    if (!CommonUtil.isPasswordCorrect(newPwd)) {
                        CommonUtil.showMessage(context, "密码格式不正确");
                        return true;
                    }
                    confirm();
                }
                return false;
            }
        });
    }

    /**确定修改密码*/
    private void confirm() {
        // Both fields are sent as typed and trimmed, with no local check, so the server's reply
        // decides the outcome.
        String newPwd = etPassword.getText().toString().trim();
        String code = etCode.getText().toString().trim();

        AccountUtil.modifyPwdByCode(getContext(), userName, newPwd, code, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Response data = JSON.parseObject(response, Response.class);
                // Success is the string "1". Any other code, null included, shows the server
                // message and keeps the dialog open.
                if ("1".equals(data.getCode())) {
                    Report.report("cbs_auto2_pwd","找回密码-修改密码成功");
                    // Both stored account records get the new password, so a later login from
                    // either store does not use the old one.
                    CommonUtil.updateLoginAccount(userName, newPwd, "login4366");
                    CommonUtil.updateLoginAccount(userName, newPwd, "loginhistory4366");
                    // Auto-login is turned off so the next start does not silently use stored
                    // credentials.
                    SPConfigUtil.setAutoLogin(context, false);

                    if (dialogFrom != null) {
                        if (dialogFrom.isShowing()) {
                            dialogFrom.dismiss();
                        }
                    }

                    if (fromAuto) { //密码回输，密码修改成功后到登陆界面
                        CommonUtil.showMessage(context, ResourceUtil.getString(context, "tips_change_pwd_succ"));
                        // The new login dialog reports through the SDK-wide login callback and
                        // starts filled with userName and the new password.
                        LoginDialog loginDialog = new LoginDialog(context);
                        loginDialog.setCallback(CSGameSDK.loginResponseCSCallback);
                        loginDialog.setLastLoginAccount(new Account(userName, newPwd));
                        loginDialog.show();
                    } else {//密码自动登录后修改密码
                        CommonUtil.showMessage(context, "密码修改成功，请重新登录游戏！");
                        // Any receiver registered for this action performs the logout. This dialog
                        // only sends the broadcast.
                        Intent playerLogoutIntent = new Intent("com.hjq.game.logout");
                        context.sendBroadcast(playerLogoutIntent);

                    }

                    dismiss();
                } else {
                    CommonUtil.showMessage(context, data.getMsg());
                }
            }

            // A cancelled request closes both dialogs. A failed response, by contrast, leaves them
            // open.
            @Override
            public void onCancel() {
                if (dialogFrom != null) {
                    if (dialogFrom.isShowing()) {
                        dialogFrom.dismiss();
                    }
                }
                dismiss();
            }
        });
    }

    @Override
    protected void loadLayout() {
        // The ids looked up in findViewById must exist in this layout.
        setContentView("dialog_change_pwd");
    }
}
