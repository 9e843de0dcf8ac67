/*
 * Builds, entirely in code, a dialog that collects an account and password and reports the outcome
 * to the caller's MasterCallBack. The confirm button checks that both trimmed fields are non-empty
 * and then passes them to LoginUtil.login2AppGame. Whichever of onSuccess or onFailed comes back
 * dismisses the dialog before forwarding the result. The second button makes no network call: it
 * dismisses the dialog and reports CODE_LOGIN_FAILED. The builder methods read the shared size and
 * colour fields, so the constructor sets those fields before calling any builder.
 */
package com.lib.yymaster.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.yymaster.utils.DisplayUtil;
import com.lib.yymaster.utils.LoginUtil;
import com.ralleren.master.callback.MasterCallBack;
import com.ralleren.master.contacts.MasterError;
import com.ralleren.master.entity.MasterErrorInfo;
import com.ralleren.master.entity.user.MasterGotUserInfo;

public class FloatSwitchUserDialog extends AlertDialog {

    private Context context;
    /**
     * Full width and 45dp high; this one instance is shared by the title and both edit texts, so
     * changing it resizes all three.
     */
    private ViewGroup.LayoutParams vgParams;
    private LinearLayout.LayoutParams llParams;
    /**
     * Resolved once in the constructor from platform colour resources; the builder methods read
     * them, so they must be set before any builder runs.
     */
    private int black,gray,white;
    private EditText account, pwd;
    private Button fail,success;

    /**
     * Private, so instances come only from createSwitchDialog; masterCallBack is final because
     * both button listeners capture it.
     */
    private FloatSwitchUserDialog(Context context, final MasterCallBack<MasterGotUserInfo> masterCallBack) {
        super(context);
        this.context = context;
        vgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 45));
        llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        black = context.getResources().getColor(android.R.color.black);
        gray = context.getResources().getColor(android.R.color.darker_gray);
        white = context.getResources().getColor(android.R.color.white);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(white);
        linearLayout.setLayoutParams(llParams);
        TextView title = createTitle();

        View line = new View(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 1)));
        line.setBackgroundColor(gray);
        // The argument is set as the field's text, not its hint, so pressing confirm without
        // editing submits these values.
        account = createEditText("demo_user");
        pwd = createEditText("PASSWORD_PLACEHOLDER");
        success = createButton("登录确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String accountStr = account.getText().toString().trim();
                String pwdStr = pwd.getText().toString().trim();
                // Trimming first means input made only of spaces counts as empty; this branch just
                // shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(accountStr) || TextUtils.isEmpty(pwdStr)) {
                    Toast.makeText(context, "account or password can't empty", Toast.LENGTH_SHORT).show();
                } else {
                    LoginUtil loginUtil = new LoginUtil(context);
                    // If LoginUtil finds no network it shows its own toast and returns without
                    // calling back, so the dialog stays open for another try.
                    loginUtil.login2AppGame(accountStr, pwdStr, new MasterCallBack<MasterGotUserInfo>() {
                        @Override
                        public void onSuccess(MasterGotUserInfo masterGotUserInfo) {
                            // The dialog is dismissed before the caller's handler runs, on success
                            // and on failure alike.
                            dismiss();
                            masterCallBack.onSuccess(masterGotUserInfo);
                        }

                        @Override
                        public void onFailed(MasterErrorInfo errorInfo) {
                            dismiss();
                            masterCallBack.onFailed(errorInfo);
                        }
                    });
                }
            }
        });

        fail = createButton("模拟失败", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag", "模拟失败");
                dismiss();
                // Reports a failure with CODE_LOGIN_FAILED without any network call.
                masterCallBack.onFailed(new MasterErrorInfo(MasterError.CODE_LOGIN_FAILED, MasterError.MSG_LOGIN_FAILED));
            }
        });

        // Each button carries weight 1, so the two share this row's width equally.
        LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout1.setLayoutParams(llParams);
        linearLayout1.addView(success);
        linearLayout1.addView(fail);

        linearLayout.addView(title);
        linearLayout.addView(line);
        linearLayout.addView(account);
        linearLayout.addView(pwd);
        linearLayout.addView(linearLayout1);
        setView(linearLayout);
        // Back presses and outside taps do not close the dialog, so it closes only through dismiss
        // calls such as those in the button handlers.
        setCancelable(false);
    }

    private TextView createTitle() {
        TextView title = new TextView(context);
        title.setLayoutParams(vgParams);
        title.setText("模拟渠道悬浮窗切换账号");
        title.setTextColor(black);
        title.setGravity(Gravity.CENTER);
        return title;
    }

    private EditText createEditText(String last) {
        EditText editText = new EditText(context);
        editText.setLayoutParams(vgParams);
        editText.setHintTextColor(gray);
        editText.setTextColor(black);
        editText.setText(last);
        editText.setTextSize(14);
        return editText;
    }

    private Button createButton(String text, View.OnClickListener listener) {
        Button btn = new Button(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        btn.setLayoutParams(params);
        btn.setTextColor(black);
        btn.setGravity(Gravity.CENTER);
        btn.setText(text);
        btn.setOnClickListener(listener);
        return btn;
    }

    public static FloatSwitchUserDialog createSwitchDialog(Context context, MasterCallBack<MasterGotUserInfo> masterCallBack) {
        return new FloatSwitchUserDialog(context, masterCallBack);
    }

    /**
     * Works like setOnDismissListener but returns this, so it can be chained after
     * createSwitchDialog.
     */
    public FloatSwitchUserDialog setOnDismissListener2(DialogInterface.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
        return this;
    }


}
