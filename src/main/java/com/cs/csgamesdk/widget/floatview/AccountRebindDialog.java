/*
 * Binds a known phone number to the current account using an SMS code. The caller sets phoneNo,
 * and optionally the dialog it came from, then shows the dialog; the BaseDialog hooks load the
 * layout, find the views, show the masked number and wire the listeners. The send button starts a
 * 60-second countdown and requests a code for phoneNo. The confirm button or the keyboard "next"
 * action checks the typed code and calls bindPhone. On success the shared RealNameSwitch singleton
 * records the bound phone and both dialogs close; otherwise the server message is shown.
 */
package com.cs.csgamesdk.widget.floatview;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.ui.SeparatedEditText;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.v2.AccountUtil;
import com.cs.csgamesdk.widget.BaseDialog;
import com.cs.csgamesdk.widget.helper.SendCodeDialog;

public class AccountRebindDialog extends BaseDialog{

    private static final String TAG = "4366:Rebind";

    private Context context;

    private SeparatedEditText etCode;
    private TextView tvPhone;

    private String phoneNo;
    private Dialog dialogFrom;

    private Button btnSendCode;
    private Button btnNext;

    private AuthCodeTimer timer;

    public AccountRebindDialog(Context context) {
        // The context is also kept in a field, because messages and string lookups in the HTTP
        // callback use it.
        super(context, 0.9f);
        this.context = context;
    }

    /**
     * processLogic calls substring(0, 3) and substring(7) on this value, so it must be set before
     * that runs. A null value, or one shorter than seven characters, throws there.
     */
    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    /**
     * The back button reopens this dialog unless it is exactly a SendCodeDialog. After a
     * successful bind it is dismissed if it is still showing.
     */
    public void setDialogFrom(Dialog dialogFrom) {
        this.dialogFrom = dialogFrom;
    }

    @Override
    protected void findViewById() {
        tvPhone = findViewById(ResourceUtil.getId(getContext(), "tv_phoneNo"));
        btnSendCode = findViewById(ResourceUtil.getId(getContext(), "btn_send_code"));
        btnNext = findViewById(ResourceUtil.getId(getContext(), "btn_confirm"));
        etCode = findViewById(ResourceUtil.getId(getContext(), "et_auth_code"));

        // The timer is created only once, so a second findViewById pass reuses it. It runs 60000
        // ms in 1000 ms ticks and drives btnSendCode.
        if (timer == null) {
            timer = new AuthCodeTimer(getContext(), 60000, 1000, btnSendCode);
        }
    }

    @Override
    protected void processLogic() {
        layoutYellow.setVisibility(View.GONE);
        tvTitleBlack.setVisibility(View.GONE);

        // Keeps the first three characters and everything from index 7 onward. For example,
        // "13812345678" becomes "138" + "****" + "5678".
        tvPhone.setText(phoneNo.substring(0, 3) + "****" + phoneNo.substring(7));

        btnNext.setText(ResourceUtil.getString(context, "btn_tv_bind"));
    }

    @Override
    protected void setListener() {
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogFrom != null) {
                    // This compares exact classes, so a subclass of SendCodeDialog is still
                    // reopened. Only a dialog of exactly that class stays closed.
                    if (!dialogFrom.getClass().equals(SendCodeDialog.class)) {
                        dialogFrom.show();
                    }
                }
            }
        });

        etCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the NEXT action is handled. An invalid code returns true so the action is
                // consumed. A valid code runs nextStep, which checks the code again, and then
                // returns false.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    String code = v.getText().toString().trim();
                    if (!CommonUtil.checkAuthCode(context, code)) {
                        return true;
                    }
                    nextStep();
                }
                return false;
            }
        });
    }

    /**
     * 下一步
     * 校验验证码并绑定手机
     */
    private void nextStep() {
        String code = etCode.getText().toString().trim();
        // checkAuthCode gets the context, so on an invalid code it can report to the user; this
        // method then stops without a request.
        if (!CommonUtil.checkAuthCode(context, code)) {
            return;
        }

        AccountUtil.bindPhone(context, phoneNo, code, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Response data = JSON.parseObject(response, Response.class);
                // Success is the string code "1". Because the comparison is "1".equals, a null
                // code falls through to the message branch.
                if ("1".equals(data.getCode())) {
                    //重置账号绑定记录
                    RealNameSwitch.getInstance().setBindPhone(true);
                    RealNameSwitch.getInstance().setPhoneNumber(phoneNo);

                    if (dialogFrom != null) {
                        if (dialogFrom.isShowing()) {
                            dialogFrom.dismiss();
                        }
                    }

                    dismiss();
                    CommonUtil.showMessage(context, ResourceUtil.getString(context, "tips_bind_success"));
                } else {
                    CommonUtil.showMessage(context, data.getMsg());
                }
            }

            // A cancelled request does nothing, so the dialog stays open for another try.
            @Override
            public void onCancel() {

            }
        });
    }

    //发送验证码
    private void sendCode() {
        // The countdown starts before the request and whatever its outcome. The null callback
        // means the result of getValidateCode is not handled here.
        if (timer != null) {
            timer.start();
        }
        AccountUtil.getValidateCode(getContext(), phoneNo, null);
    }


    @Override
    protected void loadLayout() {
        // This layout is found by name and must provide the ids tv_phoneNo, btn_send_code,
        // btn_confirm and et_auth_code used in findViewById.
        setContentView("dialog_fgtpwd_sendcode");
    }
}
