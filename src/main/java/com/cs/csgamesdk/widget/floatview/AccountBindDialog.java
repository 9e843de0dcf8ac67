/*
 * Shows a phone-number entry dialog. Once the trimmed number passes CommonUtil.checkPhone, the
 * dialog closes itself and hands the number to an IBindListener. The nested Builder writes
 * straight into one instance's private fields, so tips, forceTag, listener and the origin dialog
 * must be set before the base class runs processLogic and setListener. The Next button and the
 * keyboard's Next action share one path: validate, dismiss, notify. The back icon closes this
 * dialog and can reopen the one it came from.
 */
package com.cs.csgamesdk.widget.floatview;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.BaseDialog;
import com.cs.csgamesdk.widget.helper.SendCodeDialog;

public class AccountBindDialog extends BaseDialog {
    private EditText etPhone;
    private Button btnNext;
    private IBindListener listener;
    private TextView tvTips;
    private String tips;
    private int forceTag = 0;//0可返回可取消 1不可取消且隐藏返回 2可取消但隐藏返回
    /**
     * Dialog reopened by the back icon; when null, back only dismisses this one.
     */
    private Dialog dialogFrom;
    private Context context;

    /**
     * Each setter changes the single dialog made in the constructor and returns the Builder for
     * chaining; create hands back that same instance, so two create calls return one dialog.
     */
    public static class Builder {
        AccountBindDialog dialog = null;

        public Builder(Context context) {
            dialog = new AccountBindDialog(context);
        }

        public Builder setListener(IBindListener listener) {
            dialog.listener = listener;
            return this;
        }

        public Builder setTips(String tips) {
            dialog.tips = tips;
            return this;
        }

        public Builder setForceTag(int forceTag) {
            dialog.forceTag = forceTag;
            return this;
        }

        public Builder setDialogFrom(Dialog dialogFrom) {
            dialog.dialogFrom = dialogFrom;
            return this;
        }

        public AccountBindDialog create() {
            return dialog;
        }
    }

    public AccountBindDialog(Context context) {
        super(context, 0.9f);
        this.context = context;
    }

    @Override
    protected void findViewById() {

        etPhone = findViewById(ResourceUtil.getId(context, "et_mobile"));
        btnNext = findViewById(ResourceUtil.getId(context, "btn_next"));
        tvTips = findViewById(ResourceUtil.getId(context, "tv_tips"));
    }

    @Override
    protected void processLogic() {
        tvTitleBlack.setVisibility(View.GONE);
        tvTitleYellow.setText(ResourceUtil.getString(context, "tv_bind"));
        // The layout's own tip text stays unless a non-empty tips string was supplied.
        if (!TextUtils.isEmpty(tips)) {
            tvTips.setText(tips);
        }
        etPhone.setSingleLine(true);
        etPhone.setInputType(InputType.TYPE_CLASS_TEXT);
        // IME_ACTION_NEXT gives the keyboard the Next key that the editor action listener below
        // reacts to.
        etPhone.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // Tag 1 hides back and makes close INVISIBLE (it still takes space) and blocks cancelling;
        // tag 2 drops only back and leaves close as the layout set it; any other value, including
        // the default 0, shows both and allows cancelling.
        if (forceTag == 1) {
            ivBack.setVisibility(View.GONE);
            ivClose.setVisibility(View.INVISIBLE);
            setCancelable(false);

        } else if (forceTag == 2) {
            setCancelable(true);
            ivBack.setVisibility(View.GONE);
        } else {
            setCancelable(true);
            ivBack.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNo = etPhone.getText().toString().trim();
                if (CommonUtil.checkPhone(context, phoneNo)) {
                    // Dismissing before notifying lets the listener open its next dialog without
                    // this one still on screen.
                    dismiss();
                    listener.onNextPass(phoneNo);
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Compares exact classes, so a SendCodeDialog origin is not reopened, but a
                // subclass of it would be.
                if (dialogFrom != null && !dialogFrom.getClass().equals(SendCodeDialog.class)) {
                    dialogFrom.show();
                }
            }
        });

        etPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    String phoneNo = etPhone.getText().toString().trim();
                    if (!CommonUtil.checkPhone(context, phoneNo)) {
                        // Consuming the action on an invalid number keeps the user in the field; a
                        // valid number, or any other action id, falls through to return false.
                        return true;
                    }
                    dismiss();
                    listener.onNextPass(phoneNo);
                }
                return false;
            }
        });

    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_bind_phone");
    }

    public interface IBindListener {
        void onNextPass(String phone);
    }
}
