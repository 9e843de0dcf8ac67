/*
 * Shows a full-screen translucent overlay window with a welcome line naming the account, a loading
 * animation and a switch-account button, then removes it on request. showLogining adds the view to
 * the WindowManager; hideLogining removes it on the main thread after a delay and reports
 * onDismiss to the listener. Tapping switch hides the overlay, broadcasts a logout intent flagged
 * as coming from loading, and calls onClick. The listener is used without a null check, so
 * setListener must come before either path can fire.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.ui.loading.AVLoadingIndicatorView;
import com.cs.csgamesdk.util.ResourceUtil;

public class LoginLoadingView2 {
    private final WindowManager.LayoutParams params;
    private WindowManager mManager;
    private Context context;
    private TextView tvUsername, tvSwitch;
    private View switchView;
    private AVLoadingIndicatorView loadingView;
    private OnSwitchClickedListener listener;

    public LoginLoadingView2(Context context) {
        this.context = context;
        mManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The window has type LAST_APPLICATION_WINDOW. It does not take key focus, lets touches
        // outside it reach windows behind, and may extend past screen limits; FLAG_FULLSCREEN is
        // added afterward.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * 显示登录的加载界面
     */
    public void showLogining(final String username, final boolean isTokenLogin) {
        // Views are inflated only once, and the click listener keeps the username and isTokenLogin
        // from this first call even when later calls pass other values.
        if (tvUsername == null) {
            switchView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "login_loading2"), null);
            tvUsername = (TextView) switchView.findViewById(ResourceUtil.getId(context, "tv_loading_username"));
            tvSwitch = (TextView) switchView.findViewById(ResourceUtil.getId(context, "tv_loading_switch"));
            loadingView = (AVLoadingIndicatorView) switchView.findViewById(ResourceUtil.getId(context, "view_loading"));

            tvSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Report.report("click_loading_switch", "登录加载界面-点击切换账号");
                    // A delay of 0 still posts to the handler, so the broadcast and
                    // listener.onClick run before onDismiss.
                    hideLogining(new Account(username, ""), isTokenLogin, 0);
                    Intent intent = new Intent("com.hjq.game.logout");
                    intent.putExtra("loading", "1");
                    context.sendBroadcast(intent);
                    listener.onClick();

                }
            });
        }
        showTitle(username);
        startLoadingAnim();
        try {
            // Adding a view that is already attached throws; the exception is caught and printed,
            // so a repeated show does not crash.
            mManager.addView(switchView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTitle(String username) {
        String wholeText = "亲爱的玩家：" + username + "，欢迎回来";
        SpannableString spannableString = new SpannableString(wholeText);
        // Index 6 is the length of the prefix before the username, and the span ends where "，欢迎"
        // starts, so only the name is colored: for "abc" it covers 6 to 9.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId(context, "text_account"))), 6,
                wholeText.indexOf("，欢迎"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvUsername.setText(spannableString);
    }

    /**
     * 隐藏登录的加载界面
     */
    public void hideLogining(final Account account, final boolean isTokenLogin, long delay) {
        // Does nothing if showLogining never inflated the view.
        if (switchView != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Without this check, a second hide would call onDismiss again and call
                    // removeView on a detached view.
                    if (switchView.getParent() == null) return; // 已隐藏（如已点切换账号）
                    loadingView.stopAnimation();
                    listener.onDismiss(account, isTokenLogin);
                    try {
                        mManager.removeView(switchView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, delay);

        }

    }

    private void startLoadingAnim() {
        // The indicator uses the same color resource as the username.
        loadingView.setIndicatorColor(context.getResources().getColor(ResourceUtil.getColorId(context, "text_account")));
        loadingView.startAnimation();
    }

    public interface OnSwitchClickedListener {

        void onClick();

        void onDismiss(Account account, boolean isTokenLogin);
    }

    public void setListener(OnSwitchClickedListener listener) {
        this.listener = listener;
    }
}
