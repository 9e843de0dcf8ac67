/*
 * Runs a countdown on a verification-code button. On each tick it disables the button and shows
 * the whole seconds left; on finish it re-enables the button and restores its original label.
 * Start it with CountDownTimer's start(). A null button is tolerated and simply makes the timer do
 * nothing visible.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮倒计时：倒计时期间按钮不可用并显示剩余秒数，结束后恢复
 */
public class AuthCodeTimer extends CountDownTimer {

    private final Context context;
    private final Button button;
    private final CharSequence originText;

    public AuthCodeTimer(Context context, long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.button = button;
        // Captured once at construction, so the label must already be final here for onFinish to
        // restore it.
        this.originText = button == null ? "" : button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (button != null) {
            button.setEnabled(false);
            // Integer division truncates, so 59,600 ms left is shown as "59s".
            button.setText((millisUntilFinished / 1000) + "s");
        }
    }

    @Override
    public void onFinish() {
        if (button != null) {
            button.setEnabled(true);
            button.setText(originText);
        }
    }
}
