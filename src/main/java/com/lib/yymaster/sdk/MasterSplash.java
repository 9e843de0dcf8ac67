/*
 * Activity base for a splash screen. `onCreate` calls `onSplashBefore` right away with the intent
 * extras, then posts `onSplashFinish` to the main looper so it runs after `onCreate` returns. The
 * finish call is skipped if the activity is already finishing by then.
 */
package com.lib.yymaster.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * 融合SDK的闪屏基类: 闪屏前回调onSplashBefore, 闪屏结束后回调onSplashFinish
 */
public abstract class MasterSplash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `getIntent().getExtras()` returns null when the intent has no extras, so subclasses must
        // accept a null `params`.
        onSplashBefore(this, getIntent().getExtras());
        // Posting defers the finish step until the current main-thread message, including the rest
        // of activity creation, has completed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 子类已经进入游戏(finish)时不再回调
                if (!isFinishing()) {
                    onSplashFinish();
                }
            }
        });
    }

    public abstract void onSplashBefore(Context context, Bundle params);

    public abstract void onSplashFinish();
}
