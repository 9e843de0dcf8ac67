/*
 * Application base that installs a default uncaught-exception handler when the process starts. The
 * handler commits a crash log with the full stack trace through `MasterLogTrackInfo`. When the
 * crash happened on the main thread, the handler re-enters the main looper instead of returning.
 */
package com.lib.yymaster.sdk;

import android.app.Application;
import android.os.Looper;
import android.util.Log;

import com.ralleren.master.entity.MasterLogTrackInfo;

/**
 * 融合SDK的Application基类
 */
public class MasterApp extends Application {

    /** 测试渠道: 已记录的submitUserInfo次数 */
    public static int count = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // 未捕获的异常：带堆栈提交日志，提交后结束进程（游戏界面初始化游戏SDK后，由游戏SDK的CrashHandler处理）
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // The log is tagged `KEY_METHOD_UNKNOWN_CRASH` and carries the stack trace from
                // `Log.getStackTraceString`.
                MasterLogTrackInfo.getInstance(MasterApp.this, MasterSDK.getInstance(),
                        MasterLogTrackInfo.KEY_METHOD_UNKNOWN_CRASH, Log.getStackTraceString(ex), null).commit();
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // 主线程继续处理消息，日志提交的回调才能结束进程
                    Looper.loop();
                }
            }
        });
    }
}
