/*
 * Shows a login form built in code, driven by MasterBaseActivity.onCreate through onCreateByBase
 * (orientation), initViews (layout), setMyListener (buttons) and operate (empty). createIntent
 * stores the caller's callback in a static field before the activity starts. Every outcome (login
 * success, login failure, back or cancel) is reported through that field. The login button
 * validates the two trimmed fields, calls LoginUtil.login2AppGame and finishes the activity once a
 * result arrives.
 */
package com.lib.yymaster.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.yymaster.sdk.MasterSDK;
import com.lib.yymaster.utils.LoginUtil;
import com.ralleren.master.callback.MasterCallBack;
import com.ralleren.master.contacts.MasterError;
import com.ralleren.master.entity.MasterConfig;
import com.ralleren.master.entity.MasterErrorInfo;
import com.ralleren.master.entity.user.MasterGotUserInfo;

public class LoginActivity extends MasterBaseActivity {
    private EditText etUser, etPsw;
    private Button btnCancel, btnLogin;
    private boolean isSwitch;
    /**
     * Static so that createIntent can hand the callback to the activity it is about to start;
     * nothing here resets it after use, and a later createIntent call replaces it.
     */
    private static MasterCallBack<MasterGotUserInfo> masterLoginCallBack;

    @Override
    void onCreateByBase(Bundle savedInstanceState) {
        // createIntent always puts isLandscape, so the SDK config default applies only when the
        // activity is started some other way.
        boolean islandscape = getIntent().getBooleanExtra("isLandscape", MasterSDK.getInstance().getMasterConfig().isLandscape());
        // createIntent never adds isSwitch, so for intents built there getBoolean returns false.
        isSwitch = getIntent().getExtras().getBoolean("isSwitch");
        if (islandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    void initViews() {
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(this);
        tv.setText("模拟用户登录");
        tv.setTextSize(16);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        // params is reused for tv, etUser and etPsw, and each view keeps the object itself, so the
        // last setMargins call (0, 10, 0, 0 px) is what all three use.
        params.setMargins(0, 40, 0, 30);
        tv.setLayoutParams(params);


        View view = new View(this);
        // Height is 1 px, not dp, so the divider stays one pixel thick on every density.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params2.setMargins(0, 20, 0, 10);
        view.setLayoutParams(params2);
        view.setBackgroundColor(Color.GRAY);

        etUser = new EditText(this);
        params.setMargins(0, 50, 0, 20);
        etUser.setLayoutParams(params);
        etUser.setHint("输入用户名");

        etPsw = new EditText(this);
        params.setMargins(0, 10, 0, 0);
        etPsw.setLayoutParams(params);
        etPsw.setHint("输入密码");
        etPsw.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD);


        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);

        btnLogin = new Button(this);
        btnLogin.setText("登录");
        btnLogin.setTextColor(Color.BLACK);
        btnLogin.setBackgroundColor(Color.GRAY);
        // Zero width with weight 1, shared by both buttons, splits the row evenly; the height of
        // 90 and the margins are raw pixels.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, 90, 1);
        params3.setMargins(10, 40, 10, 20);
        btnLogin.setLayoutParams(params3);

        linearLayout2.addView(btnLogin);

        btnCancel = new Button(this);
        btnCancel.setText("取消");
        btnCancel.setTextColor(Color.BLACK);
        btnCancel.setBackgroundColor(Color.GRAY);
        btnCancel.setLayoutParams(params3);

        linearLayout2.addView(btnCancel);

        layout.addView(tv);
        layout.addView(view);
        layout.addView(etUser);
        layout.addView(etPsw);
        layout.addView(linearLayout2);

        setContentView(layout);

        // These prefilled values are set after setContentView, and they are what a login without
        // edits submits.
        etUser.setText("demo_user");
        etPsw.setText("PASSWORD_PLACEHOLDER");

    } 

    @Override
    void setMyListener() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toast appears on every click, before the empty check.
                Toast.makeText(LoginActivity.this, "登录", Toast.LENGTH_LONG).show();
                if (TextUtils.isEmpty(etUser.getText().toString().trim()) || TextUtils.isEmpty(etPsw.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // With no callback stored, a valid click makes no request at all.
                if (masterLoginCallBack != null) {
                    LoginUtil loginUtil = new LoginUtil(LoginActivity.this);
                    loginUtil.login2AppGame(
                            etUser.getText().toString().trim(),
                            etPsw.getText().toString().trim(),
                            new MasterCallBack<MasterGotUserInfo>() {
                                @Override
                                public void onSuccess(MasterGotUserInfo masterGotUserInfo) {
                                    // On both outcomes the result is reported first and then the
                                    // activity finishes; LoginUtil's no-network return triggers
                                    // neither, so the activity stays open.
                                    masterLoginCallBack.onSuccess(masterGotUserInfo);
                                    LoginActivity.this.finish();
                                }

                                @Override
                                public void onFailed(MasterErrorInfo errorInfo) {
                                    masterLoginCallBack.onFailed(errorInfo);
                                    LoginActivity.this.finish();
                                }
                            }
                    );
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed makes the cancel button and the back key report
                // the same CODE_LOGIN_CANCEL error.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default Activity handling finishes the activity; the cancel error is reported
        // afterwards, and only when a callback is stored.
        super.onBackPressed();
        if (masterLoginCallBack != null)
            masterLoginCallBack.onFailed(new MasterErrorInfo(MasterError.CODE_LOGIN_CANCEL, MasterError.MSG_LOGIN_CANCEL));

    }

    @Override
    void operate() {

    }

    /**
     * This is the only place masterLoginCallBack is assigned, so starting the activity without it
     * leaves the login button inert; masterConfig supplies only the orientation.
     */
    public static Intent createIntent(Context context, MasterConfig masterConfig, MasterCallBack<MasterGotUserInfo> back) {
        masterLoginCallBack = back;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isLandscape", masterConfig.isLandscape());
        return intent;
    }
}
