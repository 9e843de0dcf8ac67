/*
 * Shows a dialog that collects a person's name and ID card number, checks both locally, and sends
 * them to AccountUtil.requestRealName for real-name verification. The force flag set through
 * setForce is read when the view logic runs and again in show. In forced mode the header and
 * cancel button are hidden and back-press cancellation is blocked. A successful reply fills the
 * shared RealNameSwitch singleton with the verified state, a masked ID and an age taken from the
 * ID digits, may open an age tips dialog, notifies the listener and restarts FcmManager. The
 * footer text carries clickable spans for customer service and the policy page.
 */
package com.cs.csgamesdk.widget.aaa;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.http.response.AuthResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.ui.CustomerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.listener.ICustomerOnlineListener;
import com.cs.csgamesdk.util.listener.IRealNameListener;
import com.cs.csgamesdk.util.v2.AccountUtil;
import com.cs.csgamesdk.util.v2.FcmManager;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.cs.csgamesdk.util.v2.SwitchController;
import com.cs.csgamesdk.widget.BaseDialog;
import com.cs.csgamesdk.widget.common.TipsDialog;
import com.cs.csgamesdk.widget.common.WebOnlyDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FcmRealnameDialog extends BaseDialog {
    private EditText etName;
    private EditText etID;
    private Button btnOK;
    private Button btnCancel;
    private TextView tvBottom;
    /**
     * When true, the dialog cannot be cancelled by back press or the cancel button, and show does
     * not set the fcm tips flag.
     */
    private boolean force;
    private Context context;
    /**
     * Receives the computed age after a successful verification; when null, no callback fires.
     */
    private IRealNameListener listener;

    public FcmRealnameDialog(Context context) {
        super(context, 0.9f);
        this.context = context;
    }

    /**
     * force is read in processLogic and in show, so it has to be set before those run for the mode
     * to take effect.
     */
    public void setForce(boolean force, IRealNameListener listener) {
        this.force = force;
        this.listener = listener;
    }

    @Override
    protected void findViewById() {
        etName = (EditText) findViewById(ResourceUtil.getId(context, "et_account"));
        etID = (EditText) findViewById(ResourceUtil.getId(context, "et_idcard"));
        btnOK = (Button) findViewById(ResourceUtil.getId(context, "btn_confirm"));
        btnCancel = (Button) findViewById(ResourceUtil.getId(context, "btn_cancel"));
        tvBottom = (TextView) findViewById(ResourceUtil.getId(context, "tv_fcm_bottom"));
    }

    @Override
    protected void processLogic() {
        // Hides the inherited header widgets and shows the black title in their place.
        ivBack.setVisibility(View.GONE);
        ivLogo.setVisibility(View.GONE);
        layoutYellow.setVisibility(View.GONE);
        tvTitleBlack.setVisibility(View.VISIBLE);
        tvTitleBlack.setText(ResourceUtil.getString(context, "title_fcm"));
        etName.setHint(ResourceUtil.getString(context, "base_hint_name"));

        // In forced mode back-press cancellation and the cancel button are both disabled, so
        // within this class only a successful verification dismisses the dialog.
        setCancelable(!force);
        btnCancel.setEnabled(!force);

        if (force) {
            showForceMode();
        } else {
            ivClose.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        }

        buildSpannable();

        // Keeps the ID field on one line with a Done action, which the etID editor listener treats
        // as a submit.
        etID.setSingleLine(true);
        etID.setInputType(InputType.TYPE_CLASS_TEXT);
        etID.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
    }

    private void showForceMode() {
        // Forced mode drops the whole header and centres the title with a 30-pixel top margin,
        // since setMargins takes pixels.
        layoutHead.setVisibility(View.GONE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 30, 0, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        tvTitleBlack.setLayoutParams(params);

        btnCancel.setVisibility(View.GONE);
    }

    /**
     * Builds the footer: two clickable spans and three yellow colour spans, each placed by
     * searching the resource string for a fixed Chinese phrase.
     */
    private void buildSpannable() {
        String content = ResourceUtil.getString(context, "content_fcm_bottom");

        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);

        //联系客服
        ClickableSpan clickKefu = new ClickableSpan() {
            // Turns off the default underline so the link shows only its colour.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Casts the stored context, so the dialog must be built with an Activity for this
                // link to work; any other context makes the cast throw.
                CustomerActivity.startActivity((Activity) context);
            }
        };
        //查看实名政策
        ClickableSpan clickReal = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Asks SwitchController for the policy URL and opens it in a header-less
                // WebOnlyDialog when it arrives.
                SwitchController.realNamePolicy(context, new ICustomerOnlineListener() {
                    @Override
                    public void onSuccess(String url) {
                        //加载url
                        new WebOnlyDialog.Builder(context).setUrl(url).setHeaderShow(false).create().show();
                    }

                });
            }
        };

        // Each phrase must appear in content_fcm_bottom, because indexOf returns -1 when it is
        // absent and setSpan throws on a negative start. The contact-customer-service phrase is
        // made clickable here, and the view-real-name-policy phrase on the next line.
        spannableString.setSpan(clickKefu, content.indexOf("联系客服"), content.indexOf("联系客服") + "联系客服".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickReal, content.indexOf("查看实名政策"), content.indexOf("查看实名政策") + "查看实名政策".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Three span objects are needed because setting the same span instance again only moves
        // it. The guest-mode phrase is coloured but not clickable.
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId(context, "bg_yellow")));
        ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId(context, "bg_yellow")));
        ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId(context, "bg_yellow")));
        spannableString.setSpan(span, content.indexOf("联系客服"), content.indexOf("联系客服") + "联系客服".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span1, content.indexOf("游客模式"), content.indexOf("游客模式") + "游客模式".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span2, content.indexOf("查看实名政策"), content.indexOf("查看实名政策") + "查看实名政策".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod lets the clickable spans receive taps, and the transparent highlight
        // removes the pressed background.
        tvBottom.setMovementMethod(LinkMovementMethod.getInstance());
        tvBottom.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        tvBottom.setText(spannableString);
    }

    @Override
    protected void setListener() {
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same validation and request path as the Done action on the ID field.
                checkCertf();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Next with an empty name shows a toast and consumes the action, so focus does not
                // advance; a non-empty name returns false and the default Next behaviour runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    String name = etName.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(getContext(), ResourceUtil.getString(context, "tips_input_name"), Toast.LENGTH_SHORT).show();
                        handled = true;
                    }
                }
                return handled;
            }
        });

        etID.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty or malformed ID returns true, so the keyboard stays open. After
                // submitting, false lets the default Done handling proceed. checkCertf repeats the
                // ID checks and also checks the name.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String idcard = etID.getText().toString().trim();
                    if (TextUtils.isEmpty(idcard)) {
                        Toast.makeText(getContext(), ResourceUtil.getString(context, "tips_input_id"), Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    if (!isIDCard(idcard)) {
                        Toast.makeText(getContext(), ResourceUtil.getString(context, "tips_input_id_format"), Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    checkCertf();
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_fcm");
    }

    /**
     * Checks name, then ID presence, then ID format, and shows only the first failing message; the
     * request is sent only when all three pass.
     */
    private void checkCertf() {
        final String name = etName.getText().toString().trim();
        final String idcard = etID.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getContext(), ResourceUtil.getString(context, "tips_input_name"), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(idcard)) {
            Toast.makeText(getContext(), ResourceUtil.getString(context, "tips_input_id"), Toast.LENGTH_SHORT).show();
        } else if (!isIDCard(idcard)) {
            Toast.makeText(getContext(), ResourceUtil.getString(context, "tips_input_id_format"), Toast.LENGTH_SHORT).show();
        } else {
            AccountUtil.requestRealName(context, name, idcard, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String jsonString) {
                    // Code "1" means verified; any other code shows the server message and leaves
                    // the dialog open so the user can correct the input.
                    AuthResponse response = JSON.parseObject(jsonString, AuthResponse.class);
                    if ("1".equals(response.getCode())) {
                        Report.report("cbs_smrz", "实名认证成功");
                        dismiss();
                        // The local flag is_real_name is saved as "1" alongside the in-memory
                        // RealNameSwitch values.
                        SharedPreferenceUtil.savePreference(getContext(), "is_real_name", "1");
                        // Age is derived from the ID digits, not from the response.
                        int age = getAgeByCertId(idcard);
                        RealNameSwitch.getInstance().setAuthState(response.getData().getAuthState());
                        RealNameSwitch.getInstance().setRealName(true);
                        RealNameSwitch.getInstance().setAge(age);
                        RealNameSwitch.getInstance().setName(name);
                        // Replaces characters 10 to 13 with four asterisks and keeps the length.
                        // For an 18-character ID these are the birth month and day; for a
                        // 15-character ID they are the birth day and the two digits after it.
                        String encodeCertId = idcard.substring(0, 10) + "****" + idcard.substring(14);
                        RealNameSwitch.getInstance().setIdCardNum(encodeCertId);
                        CommonUtil.showMessage(getContext(), "实名认证成功");
                        // Ages 8 or under, 9 to 15, and 16 to 17 are all flagged as children and
                        // each band gets its own tips text; 18 and over clears the flag. Age 12,
                        // for example, fails the first test and takes the under-16 branch.
                        if (age <= 8) {
                            RealNameSwitch.getInstance().setChild(true);
                            jumpToTips(ResourceUtil.getString(context, "tips_child8"));
                        } else if (age < 16) {
                            RealNameSwitch.getInstance().setChild(true);
                            jumpToTips(ResourceUtil.getString(context, "tips_child16"));
                        } else if (age < 18) {
                            RealNameSwitch.getInstance().setChild(true);
                            jumpToTips(ResourceUtil.getString(context, "tips_child"));
                        } else {
                            RealNameSwitch.getInstance().setChild(false);
                        }
                        // Called right after the tips dialog is opened, not after it is closed,
                        // because showing a dialog does not wait for the user.
                        if (listener != null) listener.onResult(age);

                        // FcmManager is restarted only on success, after every RealNameSwitch
                        // field has been set.
                        FcmManager.getInstance().restart(context);
                    } else {
                        CommonUtil.showMessage(getContext(), response.getMsg());
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    private boolean isIDCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return false;
        } else {
            // Accepts two forms. The 18-character form has a non-zero first digit, a year starting
            // 18, 19, 2x or 3x, month 01 to 12, day 01 to 31 and a final digit or X. The
            // 15-character form has a two-digit year and a final digit or X. Only digit ranges are
            // checked, so day 31 passes in any month.
            String regIDCard = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";
            return idCard.matches(regIDCard);
        }
    }

    private void jumpToTips(String msg) {
        // Shows a one-button tips dialog whose confirm and back handlers are empty, so it only
        // informs the user.
        new TipsDialog.Builder(context).setShowTipsBg(true).setBlackTitle(ResourceUtil.getString(context, "tv_tips")).setTips(msg)
                .setBtnTxt(ResourceUtil.getString(context, "btn_tv_ok")).setBtnClickListener(new TipsDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onBack() {
            }
        }).create().show();
    }

    /**
     * 通过身份证号计算年龄
     */
    private static int getAgeByCertId(String certId) {
        //通过身份证号获取出生日期， 再由出生日期获取年龄。
        String birthday = "";
        // Builds yyyy/MM/dd from the birth digits, prefixing the century 19 for a 15-character ID.
        // isIDCard passes only lengths 15 and 18, so calls from checkCertf always reach one of
        // these branches.
        if (certId.length() == 18) {
            birthday = certId.substring(6, 10) + "/" + certId.substring(10, 12) + "/" + certId.substring(12, 14);
        } else if (certId.length() == 15) {
            birthday = "19" + certId.substring(6, 8) + "/" + certId.substring(8, 10) + "/" + certId.substring(10, 12);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date now = new Date();
        Date birth = new Date();
        // If parsing fails, birth stays at the current time and the age works out as 0, which
        // checkCertf treats as the youngest band.
        try {
            birth = sdf.parse(birthday);
        } catch (ParseException e) {
        }

        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        // Takes the year difference, then moves the birth date forward by that many years. If that
        // anniversary is still ahead, the birthday has not come yet this year and one is
        // subtracted. For example, someone born in May and checked in March fourteen years later
        // gets 14, then 13.
        int age = Calendar.getInstance().get(Calendar.YEAR) - born.get(Calendar.YEAR);
        born.add(Calendar.YEAR, age);
        if (born.getTime().after(now)) age--;

        return age;
    }

    @Override
    public void show() {
        // Does nothing if the dialog is already showing, if ShowingDialogs already lists it, or if
        // the fcm tips flag is set. A non-forced showing while isLoginTag is false sets that flag,
        // which blocks later calls until something clears it.
        if (isShowing() || ShowingDialogs.getInstance().containsDialog(this) || RealNameSwitch.getInstance().hasFcmTips()) {
            return;
        } else {
            super.show();
            if (!force && !RealNameSwitch.getInstance().isLoginTag())
                RealNameSwitch.getInstance().setFcmTips(true);
        }
    }
}
