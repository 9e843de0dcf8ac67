/*
 * Shows the floating-menu account panel: its title is the user's name, and its bind and real-name
 * buttons are styled from the shared RealNameSwitch state. Each button then routes to the next
 * dialog. setUserInfo must be called before the views are filled, because processLogic and several
 * handlers read the username from it. Every button dismisses the panel first. Actions that need a
 * bound phone detour through bindPhone, which chains AccountBindDialog into SendCodeDialog and
 * passes this panel as the origin so back navigation can reopen it. The switch button hides the
 * float menu and broadcasts a logout intent.
 */
package com.cs.csgamesdk.widget.floatview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.PayLimitBean;
import com.cs.csgamesdk.entity.PayRecord;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SdkPropertiesUtil;
import com.cs.csgamesdk.util.listener.IPayRecordListener;
import com.cs.csgamesdk.util.v2.PayUtil;
import com.cs.csgamesdk.widget.BaseDialog;
import com.cs.csgamesdk.widget.helper.SendCodeDialog;

import java.util.List;

public class AccountInFloatDialog extends BaseDialog {
    private Button btnBind, btnChangePwd, btnRealname, btnCheck, btnSwitch;
    private ImageView ivGetGift;
    private TextView tvVersion;
    /**
     * Read in processLogic and in the bind, password, check and bindPhone paths, so it must be set
     * before the dialog is filled.
     */
    private UserInfoResponse.Data userInfo;
    private Context context;
    public static final String TAG = "4366:AccountInFloat";

    public AccountInFloatDialog(Context context) {
        super(context, 0.9f);
        this.context = context;
    }

    public void setUserInfo(UserInfoResponse.Data userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected void findViewById() {
        btnBind = findViewById(ResourceUtil.getId(context, "btn_float_account_bind"));
        btnChangePwd = findViewById(ResourceUtil.getId(context, "btn_float_account_change"));
        btnRealname = findViewById(ResourceUtil.getId(context, "btn_float_account_realname"));
        btnCheck = findViewById(ResourceUtil.getId(context, "btn_float_account_check"));
        btnSwitch = findViewById(ResourceUtil.getId(context, "btn_float_account_switch"));
        ivGetGift = findViewById(ResourceUtil.getId(context, "iv_float_account_get_gift"));
        tvVersion = findViewById(ResourceUtil.getId(context, "tv_float_version"));
    }

    @Override
    protected void processLogic() {
        // Hides back and the yellow title bar and clears the logo padding so the black title can
        // carry the account name.
        ivBack.setVisibility(View.GONE);
        layoutYellow.setVisibility(View.GONE);
        ivLogo.setPadding(0, 0, 0, 0);
        tvTitleBlack.setVisibility(View.VISIBLE);
        tvTitleBlack.setText("账号：" + userInfo.getUsername());
        tvVersion.setText("v" + SdkPropertiesUtil.getSDKVersionName(context));
        // Unbound phone gets a filled yellow button with the bind-now label plus the gift icon; a
        // bound phone gets the outlined style with the change label and no gift icon.
        if (!RealNameSwitch.getInstance().isBindPhone()) {
            btnBind.setText(ResourceUtil.getString(context, "btn_tv_bind_rightnow"));
            btnBind.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "white")));
            btnBind.setBackgroundResource(ResourceUtil.getDrawableId(context, "selector_btn_yellow"));
            ivGetGift.setVisibility(View.VISIBLE);
        } else {
            btnBind.setText(ResourceUtil.getString(context, "btn_tv_bind_change"));
            ivGetGift.setVisibility(View.GONE);
            btnBind.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "bg_yellow")));
            btnBind.setBackgroundResource(ResourceUtil.getDrawableId(context, "shape_btn_yellow_kx"));
        }

        // 认证状态：0 未认证，1 认证中
        if (RealNameSwitch.getInstance().getAuthState() == 0) {
            btnRealname.setTextColor(ContextCompat.getColor(context, ResourceUtil.getColorId(context, "white")));
            btnRealname.setBackgroundResource(ResourceUtil.getDrawableId(context, "selector_btn_yellow"));
            btnRealname.setText("前往认证");
        } else {
            // Every non-zero state shares the outlined style; only the label differs between state
            // 1 and any other value.
            btnRealname.setTextColor(ContextCompat.getColor(context, ResourceUtil.getColorId(context, "bg_yellow")));
            btnRealname.setBackgroundResource(ResourceUtil.getDrawableId(context, "shape_btn_yellow_kx"));
            if (RealNameSwitch.getInstance().getAuthState() == 1) {
                btnRealname.setText("认证中");
            } else {
                btnRealname.setText("认证信息");
            }
        }
    }

    @Override
    protected void setListener() {

        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (!RealNameSwitch.getInstance().isBindPhone()) {//未绑定则直接绑定
                    Report.report("click_bdsj", "点击绑定手机");
                    // Type 3 reaches SendCodeDialog.setType once a number is entered; codeTips is
                    // null here, so setBlackTxt receives null.
                    bindPhone(ResourceUtil.getString(context, "tips_bind_next"), null, 3);
                } else {//修改手机号:验证手机检查
                    // Changing an already bound number first sends a code to the stored number,
                    // using type 4 and this panel as origin.
                    SendCodeDialog sendCodeDialog = new SendCodeDialog(context);
                    sendCodeDialog.setUsername(userInfo.getUsername());
                    sendCodeDialog.setDialogFrom(AccountInFloatDialog.this);
                    sendCodeDialog.setType(4);
                    sendCodeDialog.setPhoneNo(RealNameSwitch.getInstance().getPhoneNumber());
                    sendCodeDialog.show();
                }
            }
        });

        btnChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Password change requires a bound phone; without one the user binds first and the
                // flow continues in SendCodeDialog with type 0, otherwise ChangePwdDialog opens
                // directly.
                if (!RealNameSwitch.getInstance().isBindPhone()) {
                    bindPhone(ResourceUtil.getString(context, "tips_bind_change"), null, 0);
                } else {
                    ChangePwdDialog changePwdDialog = new ChangePwdDialog(context);
                    changePwdDialog.setUserName(userInfo.getUsername());
                    changePwdDialog.setDialogFrom(AccountInFloatDialog.this);
                    changePwdDialog.show();
                }

            }
        });

        btnRealname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // State 0 opens the verification form marked as opened by the user's own click;
                // any other state shows the stored name and ID number instead.
                if (RealNameSwitch.getInstance().getAuthState() == 0) {
                    Report.report("click_smrz", "点击实名认证");
                    AccountRealnameDialog realnameDialog = new AccountRealnameDialog(context);
                    realnameDialog.setFromSelfClick(true);
                    realnameDialog.show();
                } else {
                    AccountRealResultDialog resultDialog = new AccountRealResultDialog(context);
                    resultDialog.setName(RealNameSwitch.getInstance().getName());
                    resultDialog.setIdcard(RealNameSwitch.getInstance().getIdCardNum());
                    resultDialog.show();
                }
            }
        });

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (!RealNameSwitch.getInstance().isBindPhone()) {
                    // The unbound path uses type 2, the same type the bound branch below passes
                    // when it asks for a code.
                    bindPhone(ResourceUtil.getString(context, "tips_bind_check"), ResourceUtil.getString(context, "tips_bind_check_cert"), 2);
                } else {
                    // With PayLimitBean's isSendRecord flag set, records are fetched and shown
                    // from onSuccess with no code step; otherwise a code to the stored number
                    // comes first.
                    if(PayLimitBean.getInstance().isSendRecord()){
                        PayUtil.getPayRecord(context, new IPayRecordListener() {
                            @Override
                            public void onSuccess(List<PayRecord> payRecords) {
                                AccountPayRecordDialog payRecordDialog = new AccountPayRecordDialog(context);
                                payRecordDialog.setRecords(payRecords);
                                payRecordDialog.show();
                            }
                        });
                    }else{
                        SendCodeDialog sendCodeDialog = new SendCodeDialog(context);
                        sendCodeDialog.setBlackTxt(ResourceUtil.getString(context, "tips_bind_check_cert"));
                        sendCodeDialog.setDialogFrom(AccountInFloatDialog.this);
                        sendCodeDialog.setUsername(userInfo.getUsername());
                        sendCodeDialog.setPhoneNo(RealNameSwitch.getInstance().getPhoneNumber());
                        sendCodeDialog.setType(2);
                        sendCodeDialog.show();
                    }
                }
            }
        });

        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the floating menu and broadcasts the logout action for a receiver
                // elsewhere to act on; the panel is dismissed last.
                FloatMenuManager.getInstance().hideFloatMenu();
                Intent intent = new Intent("com.hjq.game.logout");
                context.sendBroadcast(intent);
                dismiss();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_float_account");
    }

    /**
     * Shared by three buttons: tips shows in the bind dialog, while codeTips and type are captured
     * (hence final) for the SendCodeDialog opened after a valid number. No forceTag is set, so the
     * bind dialog keeps 0: cancelable, back and close shown, back reopening this panel.
     */
    private void bindPhone(String tips, final String codeTips, final int type) {
        dismiss();
        AccountBindDialog.Builder builder = new AccountBindDialog.Builder(context);
        builder.setDialogFrom(AccountInFloatDialog.this)
                .setTips(tips)
                .setListener(new AccountBindDialog.IBindListener() {
                    @Override
                    public void onNextPass(String phone) {
                        // The newly entered number, not the stored one, goes to SendCodeDialog,
                        // whose origin is this panel rather than the bind dialog.
                        SendCodeDialog dialog = new SendCodeDialog(context);
                        dialog.setBlackTxt(codeTips);
                        dialog.setDialogFrom(AccountInFloatDialog.this);
                        dialog.setUsername(userInfo.getUsername());
                        dialog.setPhoneNo(phone);
                        dialog.setType(type);
                        dialog.show();
                    }
                }).create().show();
    }
}
