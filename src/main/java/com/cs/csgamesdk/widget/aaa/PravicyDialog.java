/*
 * Shows the user-agreement and privacy-policy pages in one WebView, with two tab layouts to switch
 * between them, and saves the player's agree or refuse choice through SPConfigUtil. The inherited
 * setListener hook loads the user page first and wires the tabs and buttons, so it needs the views
 * bound by findViewById. Either button stores the choice and dismisses the dialog. If dialogFrom
 * is set, it then reopens a new copy of that login dialog before notifying IPravicyListener.
 * show() can skip the dialog and report agreement at once.
 */
package com.cs.csgamesdk.widget.aaa;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cs.csgamesdk.entity.PravicyBean;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.SdkPropertiesUtil;
import com.cs.csgamesdk.util.listener.IPravicyListener;
import com.cs.csgamesdk.widget.BaseDialog;

public class PravicyDialog extends BaseDialog {
    private final Context context;
    private RelativeLayout layoutUser, layoutPrivacy;
    private WebView webView;
    private View vUser, vPrivacy;
    private Button btnRefuse, btnAgree;
    private IPravicyListener listener;

    private String userUrl; //要加载用户协议的url
    /**
     * Starts empty and userUrl starts null, so each load method falls back to PravicyBean until
     * its setter is called.
     */
    private String pravicyUrl = "";

    public void setListener(IPravicyListener listener) {
        this.listener = listener;
    }

    /**
     * Only its runtime class name is read, in jumpToDialogFrom, to pick which login dialog to
     * recreate.
     */
    private Dialog dialogFrom;

    public void setDialogFrom(Dialog dialogFrom) {
        this.dialogFrom = dialogFrom;
    }

    /**
     * A null or empty argument is replaced by a built-in default address, so once this runs
     * loadUser no longer reaches the PravicyBean fallback.
     */
    public void setUserUrl(String userUrl) {
        if (TextUtils.isEmpty(userUrl)) {
            this.userUrl = "http://assets.gamesdk.example/public/web/user/eula/user.html";
        } else {
            this.userUrl = userUrl;
        }
    }

    public void setPravicyUrl(String pravicyUrl) {
        if (TextUtils.isEmpty(pravicyUrl)) {
            this.pravicyUrl = "http://assets.gamesdk.example/public/web/user/eula/privacy.html";
        } else {
            this.pravicyUrl = pravicyUrl;
        }
    }

    private boolean openBeforeLogin = false;//是否登录前弹出才会显示

    public void setOpenBeforeLogin(boolean openBeforeLogin) {
        this.openBeforeLogin = openBeforeLogin;
    }

    public PravicyDialog(Context context) {
        super(context, 0.9f);
        this.context = context;
    }

    @Override
    protected void findViewById() {
        layoutUser = findViewById(ResourceUtil.getId(context, "layout_user"));
        layoutPrivacy = findViewById(ResourceUtil.getId(context, "layout_pravicy"));
        vUser = findViewById(ResourceUtil.getId(context, "view_user"));
        vPrivacy = findViewById(ResourceUtil.getId(context, "view_pravicy"));
        webView = findViewById(ResourceUtil.getId(context, "webview_pravicy"));
        btnRefuse = findViewById(ResourceUtil.getId(context, "btn_refuse"));
        btnAgree = findViewById(ResourceUtil.getId(context, "btn_agree"));
    }

    @Override
    protected void processLogic() {
        // Hides the inherited header views and clears the logo padding, leaving only the tabs,
        // page and buttons.
        ivBack.setVisibility(View.GONE);
        layoutYellow.setVisibility(View.GONE);
        tvTitleBlack.setVisibility(View.GONE);
        ivLogo.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void setListener() {
        // Loads the user agreement before any tap, making it the initial tab.
        loadUser();
        layoutUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUser();
            }
        });
        layoutPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPravicy();
            }
        });
        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving false before dismissing means checkPravicy still fails, so a later show()
                // on a first login with openBeforeLogin set displays the dialog again.
                SPConfigUtil.setPravicy(context, false);
                dismiss();
                // The originating login screen is rebuilt before the listener hears the result.
                if (dialogFrom != null) {
                    jumpToDialogFrom();
                }
                if (listener != null) {
                    listener.refuse();
                }
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving true makes the first branch of show() fail on later calls, so with a
                // listener set the dialog is skipped and agree is called directly.
                SPConfigUtil.setPravicy(context, true);
                dismiss();
                if (dialogFrom != null) {
                    jumpToDialogFrom();
                }
                if (listener != null) {
                    listener.agree();
                }
            }
        });
    }

    private void jumpToDialogFrom() {
        // Matches by simple class name and opens a fresh instance wired to
        // CSGameSDK.loginResponseCSCallback; for any other class nothing opens.
        if (dialogFrom.getClass().getSimpleName().equals("RegisterDialog")){
            RegisterDialog registerDialog = new RegisterDialog(context);
            registerDialog.setCallback(CSGameSDK.loginResponseCSCallback);
            registerDialog.show();
        }else if (dialogFrom.getClass().getSimpleName().equals("MobileLoginDialog")){
            MobileLoginDialog mobileLoginDialog = new MobileLoginDialog(context);
            mobileLoginDialog.setCallback(CSGameSDK.loginResponseCSCallback);
            mobileLoginDialog.show();
        }
    }

    private void loadPravicy() {
        vPrivacy.setVisibility(View.VISIBLE);
        vUser.setVisibility(View.INVISIBLE);
        // The fallback result is stored in the field, so later taps reuse it instead of asking
        // PravicyBean again.
        if (TextUtils.isEmpty(pravicyUrl)) {
            this.pravicyUrl = PravicyBean.getInstance().getPravicyUr();
        }
        // Theme 2 overwrites the field with the bundled asset page, so any remote URL is lost from
        // then on.
        if ("2".equals(SdkPropertiesUtil.getSdkTheme(context))) {//主题为2时加载本地页面
            pravicyUrl = "file:///android_asset/privacy_p.html";
        }
        webView.loadUrl(pravicyUrl);
    }

    private void loadUser() {
        vUser.setVisibility(View.VISIBLE);
        vPrivacy.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(userUrl)) {
            this.userUrl = PravicyBean.getInstance().getUserUrl();
        }
        if ("2".equals(SdkPropertiesUtil.getSdkTheme(context))) {//主题为2时加载本地页面
            userUrl = "file:///android_asset/privacy_user.html";
        }
        webView.loadUrl(userUrl);

    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_pravicy");
    }

    @Override
    public void show() {
        // With openBeforeLogin set, a first login and no stored consent, the dialog shows.
        // Otherwise a registered listener gets agree() with no dialog and nothing saved, and with
        // no listener the dialog shows anyway. Example: openBeforeLogin false plus a listener
        // means the dialog never appears.
        if (openBeforeLogin && SPConfigUtil.isFirstLogin(context) && !SPConfigUtil.checkPravicy(context)) {
            super.show();
        } else if (listener != null) {//不弹出时直接回调同意
            listener.agree();
        } else {
            super.show();
        }
    }
}
