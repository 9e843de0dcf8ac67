/*
 * Shows a floating overlay during automatic login with the account name, an animated loading label
 * and a switch-account button. The view is inflated on the first showLogining and then reused.
 * showLogining adds it to the WindowManager and starts the dot animation, and hideLogining later
 * removes it on the main thread after a delay, stops the animation and calls onDismiss.
 * setListener must run before the button is clicked or the overlay is hidden, because both paths
 * call the listener directly.
 */
package com.cs.csgamesdk.util.v2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 自动登录时候 用户信息页面
 */
public class LoginLoadingView {

    private ValueAnimator animator;

    private String[] loadingText = new String[]{"", ".", "..", "..."};
    private Context context;
    private View switchView;
    private TextView tvSwitchAccount;
    private ImageView ivSwitchAccount;
    private TextView tvSwitchLoading;

    private WindowManager mManager;
    private final WindowManager.LayoutParams params;

    private OnSwitchClickedListener listener;

    public LoginLoadingView(Context context) {
        this.context = context;
        mManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The window neither takes focus nor blocks touches outside it, so the game underneath
        // stays usable. It sits centered horizontally, a sixth of the screen height from the top
        // (y = 320 on a 1920 px screen).
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER;
        params.y = CommonUtil.getHeightMetrics(context) / 6;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void setListener(OnSwitchClickedListener listener) {
        this.listener = listener;
    }


    public void showLogining(String userName) {
        // tvSwitchAccount doubles as the flag that the layout is already inflated, so the click
        // listener and background alpha are set only once.
        if (tvSwitchAccount == null) {
            switchView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "login_loading"), null);

            tvSwitchAccount = switchView.findViewById(ResourceUtil.getId(context, "tv_switch_account"));
            ivSwitchAccount = switchView.findViewById(ResourceUtil.getId(context, "iv_switch_account"));
            tvSwitchLoading = switchView.findViewById(ResourceUtil.getId(context, "tv_switch_loading"));

            ivSwitchAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Report.report("click_loading_switch", "登录加载界面-点击切换账号");
                    // Removal is posted even with delay 0, so it runs after this click handler has
                    // sent the broadcast and called onClick.
                    hideLogining(0);
                    //注销
                    Intent intent = new Intent("com.hjq.game.logout");
                    intent.putExtra("loading", "1"); // 标记为加载界面发起的注销
                    context.sendBroadcast(intent);
                    listener.onClick();
                }
            });
            switchView.getBackground().setAlpha(188);
        }
        tvSwitchAccount.setText(userName);
        startLoadingAnim();
        try {
            // Any exception from addView is printed and ignored, so a failed add leaves the
            // animation running with nothing shown.
            mManager.addView(switchView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLogining(long delay) {
        if (switchView != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // animator is created by startLoadingAnim in showLogining, which is also the
                    // only place switchView is set, so it exists whenever this runs.
                    animator.cancel();
                    listener.onDismiss();
                    try {
                        mManager.removeView(switchView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, delay);
        }
    }


    /**
     * 开始加载动画
     */
    private void startLoadingAnim() {
        if (animator == null) {
            // Animates 0 to 4 over two seconds and repeats. The value modulo four picks the
            // suffix, so 2 gives ".." and the final 4 wraps back to the empty string.
            animator = ValueAnimator.ofInt(0, 4).setDuration(2000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (int) animation.getAnimatedValue();
                    tvSwitchLoading.setText(ResourceUtil.getString(context, "tv_login_ing") + loadingText[currentValue % loadingText.length]);
                }
            });
        }
        animator.start();
    }

    public interface OnSwitchClickedListener {
        void onClick();

        void onDismiss();
    }
}
