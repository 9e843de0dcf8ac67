/*
 * Collects a name and an ID number, checks the ID's format locally and sends both through
 * AccountUtil.requestRealName. On a success code, it dismisses itself, saves a preference flag and
 * derives the age from the birth date inside the ID. It writes the auth state, name, masked ID,
 * age and a child flag into the RealNameSwitch singleton. It then shows a tip for users under 18,
 * passes the age to the listener and restarts FcmManager. setForce has to be called before
 * processLogic for the non-cancelable layout to apply.
 */
package com.cs.csgamesdk.widget.floatview;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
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
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.listener.IRealNameListener;
import com.cs.csgamesdk.util.v2.AccountUtil;
import com.cs.csgamesdk.util.v2.FcmManager;
import com.cs.csgamesdk.widget.BaseDialog;
import com.cs.csgamesdk.widget.common.TipsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AccountRealnameDialog extends BaseDialog {

    private static final String TAG = "4366:AccountRealname";
    private Context context;
    private EditText etName, etID;
    private Button btnOK;
    /**
     * When true, back can't cancel the dialog and the close button is hidden.
     */
    private boolean force;
    private IRealNameListener listener;
    /**
     * Only adds an extra report event after a successful check.
     */
    private boolean fromSelfClick = false;

    public AccountRealnameDialog(Context context) {
        super(context, 0.9f);
        this.context = context;
    }

    public void setForce(boolean force, IRealNameListener listener) {
        this.force = force;
        this.listener = listener;
    }

    public void setFromSelfClick(boolean selfClick) {
        this.fromSelfClick = selfClick;
    }

    @Override
    protected void findViewById() {
        etName = (EditText) findViewById(ResourceUtil.getId(context, "et_account"));
        etID = (EditText) findViewById(ResourceUtil.getId(context, "et_idcard"));
        btnOK = (Button) findViewById(ResourceUtil.getId(context, "btn_confirm"));
    }

    @Override
    protected void processLogic() {
        ivBack.setVisibility(View.GONE);
        layoutYellow.setVisibility(View.GONE);
        etName.setHint(ResourceUtil.getString(context, "base_hint_name"));

        setCancelable(!force);
        if (force) {
            ivClose.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 30, 0, 0);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // In forced mode, the logo and the confirm button get new layout params. The logo gets
            // a fixed top margin; the button takes its side margins and height from dimen
            // resources.
            ivLogo.setLayoutParams(params);

            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int dp25 = (int) context.getResources().getDimension(ResourceUtil.getDimenId(context, "dp_25"));
            int dp35 = (int) context.getResources().getDimension(ResourceUtil.getDimenId(context, "dp_35"));
            btnParams.setMargins(dp25, 40, dp25, 60);
            btnParams.height = dp35;
            btnParams.gravity = Gravity.CENTER_HORIZONTAL;
            btnOK.setLayoutParams(btnParams);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }

        etID.setSingleLine(true);
        etID.setInputType(InputType.TYPE_CLASS_TEXT);
        // Single line plus the done action, so the keyboard offers Done, which the listener below
        // handles.
        etID.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
    }

    @Override
    protected void setListener() {

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCertf();
            }
        });
        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // An empty name on Next is reported and consumed by returning true. Otherwise
                // false lets the default handling move focus.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    String name = etName.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(getContext(), ResourceUtil.getString(context, "tips_input_name"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
                return false;
            }
        });

        etID.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // Runs the same ID checks as checkCertf, so bad input is rejected with a toast
                // without a request. checkCertf then checks the name as well.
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
                }
                return false;
            }
        });
    }


    @Override
    protected void loadLayout() {
        setContentView("dialog_realname");
    }


    /**
     * Checks the name, then an empty ID, then the ID format, and each failure stops with a toast.
     * Only input that passes all three reaches the network request.
     */
    private void checkCertf() {
        final String name = etName.getText().toString().trim();
        final String idcard = etID.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getContext(), ResourceUtil.getString(context, "tips_input_name"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(idcard)) {
            Toast.makeText(getContext(), ResourceUtil.getString(context, "tips_input_id"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isIDCard(idcard)) {
            Toast.makeText(getContext(), ResourceUtil.getString(context, "tips_input_id_format"), Toast.LENGTH_SHORT).show();
            return;
        }

        AccountUtil.requestRealName(context, name, idcard, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String response) {
                AuthResponse data = JSON.parseObject(response, AuthResponse.class);
                // Only code "1" counts as success. Any other code shows the server's message and
                // leaves the dialog open for another try.
                if ("1".equals(data.getCode())) {
                    Report.report("cbs_smrz", "实名认证成功");
                    if (fromSelfClick) Report.report("cbs_smrz_self", "主动实名认证成功");
                    // The dialog is dismissed before any age tip, so the TipsDialog appears on its
                    // own.
                    dismiss();
                    SharedPreferenceUtil.savePreference(getContext(), "is_real_name", "1");
                    int age = getAgeByCertId(idcard);

                    RealNameSwitch.getInstance().setAuthState(data.getData().getAuthState());
                    RealNameSwitch.getInstance().setRealName(true);
                    RealNameSwitch.getInstance().setAge(age);
                    RealNameSwitch.getInstance().setName(name);
                    // Keeps the first ten characters and everything from index 14 on. An
                    // 18-character ID shows ten characters, four stars and the last four; a
                    // 15-character ID keeps only its last character after the stars.
                    RealNameSwitch.getInstance().setIdCardNum(idcard.substring(0, 10) + "****" + idcard.substring(14));
                    CommonUtil.showMessage(getContext(), "实名认证成功");
                    Log.d(TAG, "实名年龄: " + age);
                    // 8 or under, 9 to 15, and 16 to 17 are all marked as a child, each with its
                    // own tip string; 18 and over are not.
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
                    // Called after the singleton is updated, so the listener sees the new state.
                    if (listener != null)
                        listener.onResult(age);

                    FcmManager.getInstance().restart(context);
                } else {
                    CommonUtil.showMessage(getContext(), data.getMsg());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The pattern accepts two forms. The 18-character form is six digits starting non-zero, a
     * four-digit year starting 18, 19, 2 or 3, month 01 to 12, a day, three digits and a final
     * digit or X. The 15-character form has a two-digit year and two digits before the final
     * character. It checks the format only.
     */
    private boolean isIDCard(String idCard) {
        boolean ret;
        if (TextUtils.isEmpty(idCard))
            ret = false;
        else {
            String regex = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";
            ret = idCard.matches(regex);
        }
        return ret;
    }

    private void jumpToTips(String msg) {
        new TipsDialog.Builder(context).setShowTipsBg(true)
                .setBlackTitle(ResourceUtil.getString(context, "tv_tips"))
                .setTips(msg)
                .setBtnTxt(ResourceUtil.getString(context, "btn_tv_ok"))
                .setBtnClickListener(new TipsDialog.IConfirmListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onBack() {
                    }
                })
                .create()
                .show();
    }

    public static int getAgeByCertId(String card) {
        String birthday = "";
        // For 18 characters, the birthday comes from characters 6 to 13 as year/month/day. For 15,
        // it is "19" plus the two-digit year at 6 to 7, then the month and day. Any other length
        // leaves birthday empty.
        if (card.length() == 18) {
            birthday = card.substring(6, 10) + "/" + card.substring(10, 12) + "/" + card.substring(12, 14);
        } else if (card.length() == 15) {
            birthday = "19" + card.substring(6, 8) + "/" + card.substring(8, 10) + "/" + card.substring(10, 12);
        }
        // 按照自定义格式化日期信息
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date now = new Date();
        Date birth = new Date();
        try {
            birth = sdf.parse(birthday);
        } catch (ParseException e) {

        }
        // 按周岁计算年龄：今年的生日还没到则减一岁
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        // Example: the year difference is 14, but this year's birthday is still ahead, so moving
        // born forward 14 years lands after now and age becomes 13.
        int age = Calendar.getInstance().get(Calendar.YEAR) - born.get(Calendar.YEAR);
        born.add(Calendar.YEAR, age);
        if (born.getTime().after(now)) age--;

        return age;
    }

    @Override
    public void show() {
        // Skips the call if the dialog is already showing, so repeated calls don't show it again.
        if (!isShowing())
            super.show();
    }
}
