/*
 * Shows a tip dialog that cannot be cancelled and whose title, body and action button text are
 * filled in by its Builder before it is first shown. The action button's text picks the follow-up
 * flow: text containing 绑定 opens AccountBindDialog and then SendCodeDialog, while text containing
 * 认证 opens AccountRealnameDialog. show and dismiss also register and unregister the dialog with
 * the shared ShowingDialogs tracker.
 */
package com.cs.csgamesdk.widget.floatview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.cs.csgamesdk.widget.helper.SendCodeDialog;

/**
 * gift_tips弹窗
 */
public class GiftTipsDialog extends Dialog {

    private Context context;
    private TextView tvTitle,tvContent;
    private Button btnBind;
    private ImageView ivClose;

    /**
     * Written directly by Builder and read once in initViews during onCreate, so changes made
     * after the first show do not reach the views.
     */
    private String title, content, txtBtn;
    /**
     * Only the bind path reads this, for the username given to SendCodeDialog; a dialog built
     * without it should only carry certify text.
     */
    private UserInfoResponse.Data userInfo;

    public GiftTipsDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context,"CSDialogStyle"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(context,"gift_tips"));
        // With both touch-outside and back cancelling turned off, the close icon and the action
        // button are the only ways to close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Clears the themed window background so only the layout's own drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initViews();
        initEvent();
    }

    private void initViews() {
        ivClose = findViewById(ResourceUtil.getId(context,"iv_head_close"));
        btnBind = findViewById(ResourceUtil.getId(context,"btn_gift_bind"));
        tvTitle = findViewById(ResourceUtil.getId(context,"tv_gift_tips_title"));
        tvContent = findViewById(ResourceUtil.getId(context, "tv_gift_tips_content"));

        // Null or empty button text hides the button. As a result its click handler, which calls
        // contains on the text, only runs with non-empty text.
        if(!TextUtils.isEmpty(txtBtn)) {
            btnBind.setVisibility(View.VISIBLE);
            btnBind.setText(txtBtn);
        } else {
            btnBind.setVisibility(View.GONE);
        }
        tvContent.setText(content);
        tvTitle.setText(title);
    }

    private void initEvent() {
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog closes before the next flow opens, so the two dialogs do not stack.
                dismiss();
                // The flow is chosen from the visible button text; text containing neither word
                // just closes the dialog.
                if(txtBtn.contains("绑定")) {
                    //绑定
                    AccountBindDialog dialog = new AccountBindDialog.Builder(context)
                            .setListener(new AccountBindDialog.IBindListener() {
                                @Override
                                public void onNextPass(String phoneNumber) {
                                    //发送验证码
                                    SendCodeDialog dialog = new SendCodeDialog(context);
                                    dialog.setBlackTxt(ResourceUtil.getString(context,"title_gift_after_bind"));
                                    dialog.setDialogFrom(GiftTipsDialog.this);
                                    dialog.setUsername(userInfo.getUsername());
                                    dialog.setPhoneNo(phoneNumber);
                                    dialog.setType(3); //绑定手机
                                    dialog.show();
                                }
                            }).create();
                    dialog.show();

                } else if(txtBtn.contains("认证")) {
                    //去认证
                    AccountRealnameDialog dialog = new AccountRealnameDialog(context);
                    dialog.show();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // A dialog already tracked as showing is not shown a second time, but it is still passed
        // to addDialog either way.
        if(!ShowingDialogs.getInstance().containsDialog(this)) {
            super.show();
        }
        ShowingDialogs.getInstance().addDialog(this);
    }

    @Override
    public void dismiss() {
        // Unregisters after dismissing, so the tracker no longer lists this dialog.
        super.dismiss();
        ShowingDialogs.getInstance().removeDialog(this);
    }

    /**
     * Each Builder wraps one dialog that is created up front. The setters write into it and create
     * returns that same instance, so calling create twice gives the same dialog.
     */
    static public class Builder {

        GiftTipsDialog dialog;

        public Builder(Context context) {
            dialog = new GiftTipsDialog(context);
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setContent(String content) {
            dialog.content = content;
            return this;
        }

        public Builder setBtnTxt(String txtBtn) {
            dialog.txtBtn = txtBtn;
            return this;
        }
        public Builder setUserInfo(UserInfoResponse.Data userInfo) {
            dialog.userInfo = userInfo;
            return this;
        }
        /**
         * @return : 返回构建好的弹窗
         */
        public GiftTipsDialog create() {
            return dialog;
        }
    }

}
