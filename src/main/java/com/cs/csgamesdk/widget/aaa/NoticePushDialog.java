/*
 * Shows a timed notice with an optional title and content, configured through Builder, whose
 * setters write the fields directly before show. processLogic applies the text, makes the dialog
 * cancelable only when allowClose is set, labels the button to match, and starts a countdown of
 * mLastTime ms that dismisses on finish. The button and the timer both end in dismiss, which
 * cancels the timer and, unless allowClose is true, logs out through CSGameSDK. A notice that
 * cannot be closed therefore ends the session whether it times out or the button is pressed.
 */
package com.cs.csgamesdk.widget.aaa;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.BaseDialog;

public class NoticePushDialog extends BaseDialog {

    private final static String TAG = "examplegames:NoticePushDialog";
    private TextView mTvTitle;
    private TextView mTvTips;
    private Button mBtnLogout;
    private String mTitle;
    private String mContent;
    /**
     * Countdown length in milliseconds; the timer ticks every 1000 ms and only logs on each tick.
     */
    private long mLastTime;
    private CountDownTimer mCountDownTimer;

    /**
     * Default false: not cancelable, the button reads as quitting the game, and any dismiss logs
     * out.
     */
    private boolean allowClose = false;
    private Context context;

    public NoticePushDialog(Context context) {
        super(context, 0.9f);
        this.context = context;
    }


    @Override
    protected void findViewById() {
        mBtnLogout = findViewById(ResourceUtil.getId(getContext(), "btn_logout"));
        mTvTips = findViewById(ResourceUtil.getId(getContext(), "tv_tips"));
        mTvTitle = findViewById(ResourceUtil.getId(getContext(), "tv_title"));
    }

    @Override
    protected void processLogic() {
        // An empty or null title or content leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mContent)) {
            mTvTips.setText(mContent);
        }
        //设置是否可以手动关闭
        setCancelable(allowClose);
        //设置按钮的文字
        mBtnLogout.setText(allowClose ? "确定" : "退出游戏");
        //开始定时
        startTimer();
    }

    private void startTimer() {
        // For example, setLastTime(30000) gives about 30 logged ticks, and then onFinish dismisses
        // the dialog.
        mCountDownTimer = new CountDownTimer(mLastTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "onTick() called with: millisUntilFinished = [" + millisUntilFinished + "]");
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        mCountDownTimer.start();

    }

    @Override
    public void dismiss() {
        // Cancelling first stops onFinish from running dismiss again after a manual close.
        mCountDownTimer.cancel();
        if (!allowClose) {
            CSGameSDK.defaultSDK().logout(context);
        }
        super.dismiss();
    }

    @Override
    protected void setListener() {
        mBtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_notice");
    }

    /**
     * The dialog is created when the Builder is constructed and each setter changes it in place,
     * so build returns that same instance every time.
     */
    public static class Builder{
        private NoticePushDialog mDialog;
        public Builder(Context context) {
            mDialog = new NoticePushDialog(context);
        }

        public Builder setLastTime(long lastTime){
            mDialog.mLastTime = lastTime;
            return this;
        }

        public Builder setTitle(String title) {
            mDialog.mTitle = title;
            return this;
        }

        public Builder setContent(String content) {
            mDialog.mContent = content;
            return this;
        }

        /**
         * 是否可以手动关闭，默认false
         */
        public Builder isAllowClose(boolean allowClose){
            mDialog.allowClose = allowClose;
            return this;
        }

        public NoticePushDialog build(){
            return mDialog;
        }

    }
}
