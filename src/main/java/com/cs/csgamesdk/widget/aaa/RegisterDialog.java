/*
 * Shows the one-click registration dialog. It fills the account and password fields with random
 * digits, lets the user edit or regenerate them, and submits them once the privacy box is ticked
 * and the emulator check passes. Submission masks listed words in the account name, packs device,
 * ad and game details into a map that is RSA-encrypted into one "data" field, and posts it with a
 * timestamp. On success the account is saved, a screenshot is taken and control moves to
 * LoginDialog with auto-login; on failure a fresh random pair is generated. autoRegPass is shared
 * state: the password watcher keeps it equal to the field, and register() sends it as the
 * password.
 */
package com.cs.csgamesdk.widget.aaa;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.ScreenUtils;
import com.cs.csgamesdk.util.SdkPropertiesUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.util.ads.GDTSDKUtil;
import com.cs.csgamesdk.util.ads.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.cs.csgamesdk.widget.BaseDialog;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Fills in BaseDialog's layout, view lookup, setup and listener hooks. mCallback is only set
 * through setCallback; if it stays null, the back key reports nothing and the login dialogs opened
 * from here receive null.
 */
public class RegisterDialog extends BaseDialog {

    private static final String TAG = "GameSdk:RegisterDialog";

    /**
     * Time in milliseconds of the last accepted register attempt; starting at 0 means the first
     * attempt is never throttled.
     */
    private long lastClickTime = 0;

    private Context context;

    private TextView tvPravicy;

    private EditText etAccount;

    private EditText etPassword;

    private ImageView ivRefreshAccount, ivPwdShow, ivPwdHide;

    private Button btnRegister;

    private CheckBox mCheckBox;

    /**
     * The account number last generated by getRandomAccount, compared against the submitted name
     * to set reg_client_mode.
     */
    private String autoRegUsername;

    /**
     * Password that register() sends. getRandomAccount sets it, and the password field's watcher
     * overwrites it on every edit, so it follows what the user types.
     */
    private String autoRegPass;

    private LinearLayout layoutAccountLogin, layoutMobileLogin;

    /**
     * Set only after a successful registration, from the unmasked input name and the sent
     * password, and then passed to LoginDialog.
     */
    private Account mLastRegisterAccount;

    private CSCallback<LoginResponse> mCallback;

    /**
     * Read from CSGameSDK.mGameParams in processLogic; when it is null, referer and game_id are
     * left out of the request.
     */
    private GameParams mGameParams;

    public RegisterDialog(Context context) {
        super(context, 0.9f);
        // Kept for toasts, preferences and the dialogs opened from here.
        this.context = context;
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        this.mCallback = callback;
    }

    /**
     * 跳转到登录界面，并且设置是否自动登录
     * @param isAutoLogin 是否自动登录
     */
    private void backLogin(boolean isAutoLogin, Account loginAccount) {
        // The "registered" flag defaults to true when it was never stored, and is forwarded to
        // LoginDialog through setIsRegister.
        Boolean registered = (Boolean) SharedPreferenceUtil.getPreference(context,
                "registered", true);
        // This dialog is dismissed before the login dialog is built and shown. This class's show()
        // checks ShowingDialogs for a LoginDialog entry before opening.
        dismiss();
        LoginDialog loginDialog = new LoginDialog(context);
        //设置是否自动登录
        loginDialog.setIsAutoLogin(isAutoLogin);
        loginDialog.setCallback(mCallback);
        loginDialog.setIsRegister(registered);
        loginDialog.setLastLoginAccount(loginAccount);
        loginDialog.show();
    }

    private void register() {
        // Rejects a second attempt within 3000 ms of the last accepted one; see clickQuick.
        if (clickQuick()) {
            CommonUtil.showMessage(context, "点击过快，请稍后再试");
            return;
        }
        String userName = etAccount.getText().toString().trim();
        // Names that CommonUtil treats as phone numbers are turned away here, before any masking
        // or network call.
        if (CommonUtil.isPhoneNumber(userName)) {
            CommonUtil.showMessage(context, "手机号码请用验证码登录");
            return;
        }
        // 输入的原始账号，注册成功后用于保存账号
        final String inputUserName = userName;
        // 屏蔽敏感词
        userName = userName.replace("fuck","****");
        userName = userName.replace("AIDS","****");
        userName = userName.replace("aids","****");
        userName = userName.replace("Aids","****");
        userName = userName.replace("DICK","****");
        userName = userName.replace("dick","****");
        userName = userName.replace("Dick","****");
        userName = userName.replace("penis","****");
        userName = userName.replace("sex","***");
        userName = userName.replace("SM","**");
        userName = userName.replace("urban","*****");
        userName = userName.replace("cao","***");
        userName = userName.replace("TMD","***");
        userName = userName.replace("urban-rivals","****");
        userName = userName.replace("rivals","****");
        userName = userName.replace("UR","**");
        userName = userName.replace("ur","**");
        userName = userName.replace("bt","**");
        userName = userName.replace("butthead","****");
        userName = userName.replace("butthole","****");
        userName = userName.replace("cctv","****");
        userName = userName.replace("CCTV","****");
        userName = userName.replace("@sshole","****");
        userName = userName.replace("a$$hole","****");
        userName = userName.replace("a$shole","****");
        userName = userName.replace("Admin","****");
        userName = userName.replace("as$hole","****");
        userName = userName.replace("ASS","**");
        userName = userName.replace("asshole","****");
        userName = userName.replace("bastard","****");
        userName = userName.replace("bbscity","****");
        userName = userName.replace("beijingspring","****");
        userName = userName.replace("bignews","****");
        userName = userName.replace("bitch","****");
        userName = userName.replace("Bitch","****");
        userName = userName.replace("bjzc","****");
        userName = userName.replace("boxun","****");
        userName = userName.replace("chengmingmag","****");
        userName = userName.replace("chinesenewsweek","****");
        userName = userName.replace("cunt","****");
        userName = userName.replace("dajiyuan","****");
        userName = userName.replace("damm","****");
        userName = userName.replace("damn","****");
        userName = userName.replace("dick","****");
        userName = userName.replace("Dick","****");
        userName = userName.replace("DICK","****");
        userName = userName.replace("epochtimes","****");
        userName = userName.replace("F.L.G","***");
        userName = userName.replace("falun","****");
        userName = userName.replace("fawanghuihui","****");
        userName = userName.replace("fgmtv","****");
        userName = userName.replace("flg","***");
        userName = userName.replace("FLG","***");
        userName = userName.replace("fofg","****");
        userName = userName.replace("fosaon","****");
        userName = userName.replace("fu(","***");
        userName = userName.replace("fuc","***");
        userName = userName.replace("Fuck","****");
        userName = userName.replace("FUCK","****");
        userName = userName.replace("FUCKYOU","****");
        userName = userName.replace("fuckyou","****");
        userName = userName.replace("fuk","***");
        userName = userName.replace(",fv(","**");
        userName = userName.replace("fvc","***");
        userName = userName.replace("gamemaster","****");
        userName = userName.replace("GAMEMASTER","****");
        userName = userName.replace("gameMASTER","****");
        userName = userName.replace("GAMEmaster","****");
        userName = userName.replace("ＧＡＭＥ　ｍａｓｔｅｒ","****");
        userName = userName.replace("ｇａｍｅ　ＭＡＳＴＥＲ","****");
        userName = userName.replace("ＧＡＭＥ　ＭＡＳＴＥＲ","****");
        userName = userName.replace("ｇａｍｅ　ｍａｓｔｅｒ","****");
        userName = userName.replace("GameMaste","****");
        userName = userName.replace("GameMaster","****");
        userName = userName.replace("GAMEMASTER","****");
        userName = userName.replace("gc365","****");
        userName = userName.replace("globalrescue","****");
        userName = userName.replace("Gm","**");
        userName = userName.replace("gM","**");
        userName = userName.replace("gm","**");
        userName = userName.replace("minghui","****");
        userName = userName.replace("mingpaonews","****");
        userName = userName.replace("minhui","****");
        userName = userName.replace("NMD","**");
        userName = userName.replace("NND","***");
        userName = userName.replace("nnd","***");
        userName = userName.replace("on9","***");
        userName = userName.replace("ON9","***");
        userName = userName.replace("orgasmus","****");
        userName = userName.replace("T.M.D","****");
        userName = userName.replace("JB","**");
        userName = userName.replace("jb","**");
        userName = userName.replace("peacehall","****");
        userName = userName.replace("penis","****");
        userName = userName.replace("phuc","****");
        userName = userName.replace("piss","****");
        userName = userName.replace("PUSSY","****");
        userName = userName.replace("pussy","****");
        userName = userName.replace("renminbao","****");
        userName = userName.replace("ri","**");
        userName = userName.replace("SB","**");
        userName = userName.replace("sb","**");
        userName = userName.replace("screw","****");
        userName = userName.replace("secretchina","****");
        userName = userName.replace("sega","****");
        userName = userName.replace("sex","****");
        userName = userName.replace("sf","****");
        userName = userName.replace("sh!t","****");
        userName = userName.replace("shengda","****");
        userName = userName.replace("SHIT","****");
        userName = userName.replace("shit","****");
        userName = userName.replace("shyt","****");
        userName = userName.replace("SM","**");
        userName = userName.replace("snatch","****");
        userName = userName.replace("soundofhope","****");
        userName = userName.replace("SUCK","****");
        userName = userName.replace("suck","****");
        userName = userName.replace("Suck","****");
        userName = userName.replace("TMD","****");
        userName = userName.replace("tmd","***");
        userName = userName.replace("TNND","****");
        userName = userName.replace("tnnd","****");
        userName = userName.replace("WG","**");
        userName = userName.replace("wg","**");
        userName = userName.replace("WG","**");
        userName = userName.replace("Wg","**");
        userName = userName.replace("wG","**");
        userName = userName.replace("wg","**");
        userName = userName.replace("xinguangming","****");
        userName = userName.replace("xinsheng","****");
        userName = userName.replace("yuanming","****");
        userName = userName.replace("zhengjian","****");
        userName = userName.replace("zhengqing","****");
        userName = userName.replace("zhengwunet","****");
        userName = userName.replace("zhongguohun","****");
        userName = userName.replace("j8","**");
        userName = userName.replace("NPC","***");
        Log.d(TAG, "register: "+userName);

        // The masked name is written back into the field, so the user sees what is sent.
        etAccount.setText(userName);
        // The password is taken from autoRegPass rather than read from the field; the field's
        // watcher keeps the two equal.
        String password = this.autoRegPass;
        // Falls back to UniqueIDUtil when DeviceManager returns null or an empty id.
        String uniqueId = DeviceManager.getInstance().getImei(getContext());
        if (TextUtils.isEmpty(uniqueId)){
            uniqueId = UniqueIDUtil.getUniqueId(getContext());
        }
        String deviceModel = Build.MODEL;
        String os = "Android " + Build.VERSION.RELEASE;
        String network = NetWorkUtil.getNetworkType(getContext());
        String referer_param = StatisticsManager.getReferer(getContext());
        String ad_param = StatisticsManager.getAdParam(getContext());

        // A request is built only when checkFormat accepts the masked name and the password;
        // otherwise register() ends here without a network call.
        boolean request = CommonUtil.checkFormat(getContext(), userName, password);
        if (request) {
            Map<String, Object> params = new HashMap<>();
            params.put("username", userName);
            params.put("password", password);
            params.put("reg_type", "2");
            params.put("device_imei", uniqueId);
            params.put("device_oaid", OaIdUtils.getOAID());
            params.put("platform", "android");
            params.put("device_os", os);
            params.put("device_brand", DevicesUtil.getBrand());
            params.put("device_model", deviceModel);
            params.put("device_network", network);
            params.put("referer_param", referer_param);
            params.put("ad_param", ad_param);
            // Sent as 1 or 0 rather than as a boolean.
            params.put("is_emulator", EmulatorDetector.isEmulator(context) ? 1 : 0);
            params.put("sdk_version", SdkPropertiesUtil.getSDKVersionName(getContext()));
            // 1 marks that the submitted name equals the last generated number. Digit-only names
            // pass through the masking unchanged, so an untouched generated name such as
            // "483920175" gives 1, while a name that differs from it gives 0.
            if (userName.equals(autoRegUsername)) {
                params.put("reg_client_mode", 1);
            } else {
                params.put("reg_client_mode", 0);
            }
            if (mGameParams != null) {
                params.put("referer", mGameParams.getReferer() == null ? "" : mGameParams.getReferer());
                params.put("game_id", mGameParams.getGameId() == null ? "" : mGameParams.getGameId());
            }
            // The whole parameter map is flattened to one string and RSA-encrypted into "data";
            // only that field and the timestamp are sent as separate fields.
            String paramStr = HttpUtil.prepareParam(params);
            Map<String, Object> paramsNew = new HashMap<>();
            paramsNew.put("data", RsaTool.encrypt(paramStr));
            paramsNew.put("timestamp", System.currentTimeMillis()+"");
            Log.d(TAG, "register: params -----> " + paramsNew.toString());
            // Posts with a progress message. onCancel does nothing, so a cancelled request leaves
            // the dialog as it is.
            HttpAsyncTask.newInstance().doPost(getContext(), "https://api.gamesdk.example/user/register", paramsNew, "正在注册...", new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String content) {
                    Log.i(TAG,"register onResponse: " + content);
                    // Parsed with fastjson; a code of "1" means success, and any other code takes
                    // the failure branch.
                    Response baseResponse = JSON.parseObject(content, Response.class);
                    boolean isSuccess = baseResponse.getCode().equals("1");
                    if (isSuccess) {
                        // The success event goes to the reporting helper and the two ad helpers,
                        // using the original input name.
                        Report.report("cbs_zhzc", "一键注册界面-注册成功");
                        ToutiaoSDKUtil.collectToutiaoRegister(inputUserName);
                        GDTSDKUtil.logRegister(RegisterDialog.this.getContext());
                        mLastRegisterAccount = new Account(inputUserName, password);
                        // Saved under the "register4366" key with the unmasked name and the sent
                        // password.
                        CommonUtil.saveAccount(mLastRegisterAccount, "register4366");
                        // Runs before backLogin dismisses the dialog, so the dialog passed in is
                        // still showing the account and password that the following toast refers
                        // to.
                        ScreenUtils.screenShot(context,RegisterDialog.this);
                        Toast.makeText(context, "账号密码已保存至个人相册，请妥善保管",Toast.LENGTH_LONG).show();
                        // true requests auto-login in the new LoginDialog with the account just
                        // saved.
                        backLogin(true,mLastRegisterAccount);
                    }
                    else {
                        if(!TextUtils.isEmpty(baseResponse.getMsg())){
                            Toast.makeText(context,baseResponse.getMsg(),Toast.LENGTH_LONG).show();
                        }
                        // processLogic reruns getRandomAccount, so after a rejection the fields
                        // hold a new random account and password instead of the user's input.
                        processLogic();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    @Override
    protected void findViewById() {
        // Views are resolved by resource name through ResourceUtil, so these names must match ids
        // in the dialog_register layout.
        etAccount = (EditText) this.findViewById(ResourceUtil.getId(getContext(), "et_account"));
        etPassword = (EditText)this.findViewById(ResourceUtil.getId(getContext(), "et_password"));
        ivRefreshAccount = (ImageView)this.findViewById(ResourceUtil.getId(getContext(), "iv_refresh_account"));
        ivPwdShow = (ImageView)this.findViewById(ResourceUtil.getId(getContext(), "iv_pwd_show"));
        ivPwdHide = (ImageView)this.findViewById(ResourceUtil.getId(getContext(), "iv_pwd_hide"));
        mCheckBox = (CheckBox) this.findViewById(ResourceUtil.getId(getContext(), "cb"));
        tvPravicy = (TextView) this.findViewById(ResourceUtil.getId(getContext(), "tv_privacy"));
        btnRegister = (Button) this.findViewById(ResourceUtil.getId(getContext(), "btn_register"));
        layoutMobileLogin = (LinearLayout) this.findViewById(ResourceUtil.getId(getContext(), "layout_mobile_login"));
        layoutAccountLogin = (LinearLayout) this.findViewById(ResourceUtil.getId(getContext(), "layout_account_login"));
    }

    @Override
    protected void processLogic() {

        // Refreshed on every call, including the call made after a failed registration.
        mGameParams = CSGameSDK.mGameParams;

        // Also resets the password icons and restores the privacy checkbox.
        getRandomAccount();

        // layoutHead and the two title views come from BaseDialog; this hides the shared header
        // and the black title and puts the register text in the yellow one.
        layoutHead.setVisibility(View.GONE);
        tvTitleBlack.setVisibility(View.GONE);
        tvTitleYellow.setText(ResourceUtil.getString(context, "tv_register"));
        etPassword.setSingleLine();
        // 不使用全屏提取界面，回车键动作为“前往”
        etPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_GO);
    }



    private void getRandomAccount() {
        // The show icon is made visible first, so the check below picks the plain-text input type
        // and a fresh password is displayed readable.
        ivPwdHide.setVisibility(View.GONE);
        ivPwdShow.setVisibility(View.VISIBLE);
        // Math.random() is in [0,1), so times 1e9 and truncated it gives 0 to 999999999. Smaller
        // values have fewer than nine digits; for example, 0.0123 gives 12300000.
        int randomAccount = (int) (Math.random() * 1000000000);
        etAccount.setText("" + randomAccount);
        // 随机六位数密码
        int randomPwd = 100000 + new SecureRandom().nextInt(900000);
        etPassword.setText("" + randomPwd);
        // Stored so register() can tell whether the user kept this name, and so autoRegPass holds
        // the password even before any edit.
        autoRegUsername = "" + randomAccount;
        autoRegPass = "" + randomPwd;
        if (ivPwdShow.getVisibility() == View.VISIBLE) {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // The checkbox reflects the privacy choice saved by earlier register attempts.
        mCheckBox.setChecked(SPConfigUtil.checkPravicy(getContext()));
    }

    @Override
    protected void setListener() {

        // Keeps autoRegPass equal to the field after every change, including later setText calls
        // made by this class.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                autoRegPass = s.toString();
            }
        });

        ivRefreshAccount.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // Regenerates both the account and the password, discarding any edits.
                Report.report("click_register_refresh", "一键注册界面-点击刷新");
                getRandomAccount();
            }
        });

        ivPwdShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ivPwdShow is visible while the password is readable; tapping it masks the field
                // and swaps to ivPwdHide.
                ivPwdShow.setVisibility(View.GONE);
                ivPwdHide.setVisibility(View.VISIBLE);
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        ivPwdHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPwdHide.setVisibility(View.GONE);
                ivPwdShow.setVisibility(View.VISIBLE);
                // Restores the text from autoRegPass before switching to plain text. Because the
                // watcher keeps them equal, the visible password is the one register() will send.
                etPassword.setText(autoRegPass);
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        });

        tvPravicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed first and handed to PravicyDialog through
                // setDialogFrom.
                dismiss();
                PravicyDialog pravicyDialog = new PravicyDialog(context);
                pravicyDialog.setDialogFrom(RegisterDialog.this);
                pravicyDialog.show();
            }
        });

        layoutAccountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_register_account", "一键注册界面-点击账号登录");
                // Opens LoginDialog with auto-login off and no account passed.
                backLogin(false,null);
            }
        });

        layoutMobileLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the mobile login dialog is shown; mCallback is passed on to it.
                dismiss();
                Report.report("click_register_moblie", "一键注册界面-点击手机登录");
                MobileLoginDialog loginDialog = new MobileLoginDialog(context);
                loginDialog.setCallback(mCallback);
                loginDialog.show();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_zhzc","一键注册界面-点击立即注册");
                // The checkbox state is saved as the privacy choice on every tap, ticked or not.
                SPConfigUtil.setPravicy(getContext(), mCheckBox.isChecked());
                if(mCheckBox.isChecked()){
                    // The emulator check answers through a callback. register() runs only when it
                    // reports no limit, and register() may still refuse through its own click
                    // throttle.
                    EmulatorDetector.isRegisterLimited(getContext(), new EmulatorDetector.DetectCallback() {
                        @Override
                        public void hasLimited(boolean isLimit) {
                            if(isLimit){
                                CommonUtil.showMessage(context, "模拟器禁止新帐号注册，您可以在手机上注册帐号后再来模拟器上体验游戏");
                            }else {
                                register();
                            }
                        }
                    });
                }else {
                    Toast.makeText(context, ResourceUtil.getString(context,"tips_agree"), Toast.LENGTH_SHORT).show();
                }
            }
        });

        etAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Next action is checked. Returning true consumes it, so focus stays on
                // the account field when the name is empty or malformed; false lets the default
                // Next handling continue.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // 去掉空格的账号输入
                    if (TextUtils.isEmpty(v.getText().toString().trim())) {
                        CommonUtil.showMessage(context, "账号不能为空");
                        return true;
                    } else if (!CommonUtil.isUserNameCorrect(v.getText().toString().trim())) {
                        CommonUtil.showMessage(context, "账号格式不正确");
                        return true;
                    }
                }
                return false;
            }
        });

        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Mirrors the register button: validates the trimmed field text, requires the
                // privacy box, then runs the same emulator check before register().
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    Report.report("click_zhzc","一键注册界面-点击立即注册");
                    if (TextUtils.isEmpty(v.getText().toString().trim())) {
                        CommonUtil.showMessage(context, "密码不能为空");
                        return true;
                    } else if (!CommonUtil.isPasswordCorrect(v.getText().toString().trim())) {
                        CommonUtil.showMessage(context, "密码格式不正确");
                        return true;
                    }
                    // An unticked box is saved as declined, and the keyboard is handled through
                    // DevicesUtil before the message is shown.
                    if(!mCheckBox.isChecked()){
                        SPConfigUtil.setPravicy(getContext(), false);
                        DevicesUtil.hideShowKeyboard(context);
                        CommonUtil.showMessage(context, ResourceUtil.getString(context,"tips_agree"));
                        return true;
                    }
                    SPConfigUtil.setPravicy(getContext(), true);
                    EmulatorDetector.isRegisterLimited(getContext(), new EmulatorDetector.DetectCallback() {
                        @Override
                        public void hasLimited(boolean isLimit) {
                            if(isLimit){
                                CommonUtil.showMessage(context, "模拟器禁止新帐号注册，您可以在手机上注册帐号后再来模拟器上体验游戏");
                            }else {
                                register();
                            }
                        }
                    });
                }
                // false is also returned after the check starts, so the IME action is not
                // consumed.
                return false;
            }
        });

    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_register");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports a failure through mCallback, if one is set, before the default key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCallback != null) {
                mCallback.onFailure();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        // The dialog opens only when ShowingDialogs records neither a MobileLoginDialog nor a
        // LoginDialog; otherwise show() returns without displaying anything.
        final boolean isMLDialogHidden = !ShowingDialogs.getInstance().containsDialog("MobileLoginDialog");
        final boolean isLGDialogHidden = !ShowingDialogs.getInstance().containsDialog("LoginDialog");
        if(isMLDialogHidden && isLGDialogHidden){
            super.show();
        }
    }

    /**
     * 防暴力点击
     */
    private boolean clickQuick(){
        boolean isClickQuick;
        // For example, an accepted attempt at time t sets lastClickTime to t. An attempt at t+1200
        // is rejected without moving it, so one at t+3000 is accepted again.
        if (System.currentTimeMillis() - lastClickTime >= 3000) {
            isClickQuick = false;
            lastClickTime = System.currentTimeMillis();
        } else {
            isClickQuick = true;
        }
        return isClickQuick;
    }

}
