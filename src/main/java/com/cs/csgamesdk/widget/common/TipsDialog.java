/*
 * Shows a message with one confirm button in a BaseDialog layout, configured through Builder,
 * whose setters write straight into the dialog's fields before it is shown. processLogic turns
 * those fields into header visibility, title text and background, and setListener wires the
 * confirm and back controls to an optional IConfirmListener. A limit mode hides the header and,
 * when the button text contains "退出", makes the dialog non-cancelable and ignores the back
 * control.
 */
package com.cs.csgamesdk.widget.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.BaseDialog;

public class TipsDialog extends BaseDialog {

    private Context context;

    public TipsDialog(Context context) {
        super(context, 0.9f);
        this.context = context;
    }

    private String tipText;
    private String textBtn;
    private String title;
    private IConfirmListener listener;
    private boolean showBg;
    private boolean isLimitTips = false;

    private Button btnConfirm;
    private TextView tvTips;
    private ScrollView svContainer;

    @Override
    protected void findViewById() {
        btnConfirm = findViewById(ResourceUtil.getId(getContext(), "btn_confirm"));
        tvTips = findViewById(ResourceUtil.getId(getContext(), "tv_tips"));
        svContainer = findViewById(ResourceUtil.getId(getContext(), "sv_container"));
    }

    @Override
    protected void processLogic() {
        tvTips.setText(tipText);
        btnConfirm.setText(textBtn);
        // With no title the logo shows; with one, the black title replaces it; the yellow layout
        // stays hidden either way.
        if (TextUtils.isEmpty(title)) {
            ivLogo.setVisibility(View.VISIBLE);
            layoutYellow.setVisibility(View.GONE);
            tvTitleBlack.setVisibility(View.GONE);
        } else {
            ivLogo.setVisibility(View.GONE);
            layoutYellow.setVisibility(View.GONE);
            tvTitleBlack.setVisibility(View.VISIBLE);
            tvTitleBlack.setText(title);
        }
        // Runs after the title branch, so limit mode overrides it and shows the black title even
        // when title is null; textBtn must be set in this mode, since contains on null throws.
        if (isLimitTips) {
            ivLogo.setVisibility(View.GONE);
            layoutYellow.setVisibility(View.GONE);
            layoutHead.setVisibility(View.GONE);
            tvTitleBlack.setVisibility(View.VISIBLE);
            tvTitleBlack.setText(title);
            tvTitleBlack.setPadding(0, 45, 0, 0);
            if (textBtn.contains("退出")) {
                setCancelable(false);
            }
        }

        if (!showBg) {
            // Resource id 0 clears the container's background.
            svContainer.setBackgroundResource(0);
        }
    }


    @Override
    protected void setListener() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before onConfirm runs, and a missing listener is simply
                // skipped.
                dismiss();
                if (null != listener) {
                    listener.onConfirm();
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 限制提示且按钮为退出时，返回键不关闭弹窗
                if (isLimitTips && textBtn.contains("退出")) {
                } else {
                    dismiss();
                    if (null != listener) {
                        listener.onBack();
                    }
                }
            }
        });


    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_tips");
    }


    @Override
    public void show() {
        // Calling show on a dialog already on screen does nothing.
        if (!isShowing()) {
            super.show();
        }
    }

    /**
     * Holds one dialog created in the constructor; create returns that same instance every time.
     */
    public static class Builder {
        TipsDialog dialog;

        public Builder(Context context) {
            dialog = new TipsDialog(context);
        }

        public Builder setTips(String tipsText) {
            dialog.tipText = tipsText;
            return this;
        }

        public Builder setBlackTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setBtnTxt(String btnText) {
            dialog.textBtn = btnText;
            return this;
        }

        public Builder setBtnClickListener(IConfirmListener listener) {
            dialog.listener = listener;
            return this;
        }

        public Builder setShowTipsBg(boolean showBg) {
            dialog.showBg = showBg;
            return this;
        }

        public Builder setLimit(boolean isLimitTips) {
            dialog.isLimitTips = isLimitTips;
            return this;
        }

        public TipsDialog create() {
            return dialog;
        }
    }

    /**
     * onBack fires only from the back control, and not when limit mode locks it; onConfirm only
     * from the button.
     */
    public interface IConfirmListener {
        void onConfirm();

        void onBack();
    }
}
