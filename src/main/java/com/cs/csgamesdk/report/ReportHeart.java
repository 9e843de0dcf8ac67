/*
 * Sends a heartbeat report every 60 seconds and reports when the app moves to the background and
 * returns, by posting runnables to the MessageManager handler. heartRunnable reschedules itself
 * after each report, so one reportHeart call starts the loop, and removeHeart or onDestroy stops
 * it. The static isInBackground flag holds the background state. onStop checks the process
 * importance 500 ms later and may set the flag, and onResume clears it and reports the return
 * after the same delay.
 */
package com.cs.csgamesdk.report;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.cs.csgamesdk.report.http.MessageManager;

import java.util.List;

//心跳和前后台切换上报
public class ReportHeart {
    /**
     * Heartbeat period in milliseconds, one minute.
     */
    private static final long HEARTBEATINTERVAL = 60000;
    /**
     * Guards the transitions so that onStop only checks while in the foreground and onResume only
     * reports after a background switch.
     */
    private static boolean isInBackground = false;  //后台

    /**
     * Reposts itself after every report, so the loop runs until its callbacks are removed.
     */
    private static Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            //心跳上报
            Report.report("heartbeat", "心跳");
            MessageManager.getInstance().getHandler().postDelayed(heartRunnable, HEARTBEATINTERVAL);
        }
    };

    /**
     * Removing first keeps repeated calls from stacking several loops; the first heartbeat comes
     * one full interval after the call.
     */
    public static void reportHeart() {
        if (heartRunnable != null) {
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
            MessageManager.getInstance().getHandler().postDelayed(heartRunnable, HEARTBEATINTERVAL);
        }
    }

    public static void removeHeart() {
        if (heartRunnable != null)
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
    }

    /**
     * Acts only when an earlier check flagged the background, and the flag is cleared inside the
     * delayed runnable, not right away.
     */
    public static void onResume(Activity ctx) {
        if (isInBackground) {
            MessageManager.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isInBackground = false;
                    //由后台切回来
                    Report.report("sdk_from_back", "游戏从后台切换回来");
                }
            }, 500);
        }
    }

    /**
     * The importance check runs 500 ms later, so a stop caused by opening another activity of this
     * app finds the process still in the foreground and reports nothing.
     */
    public static void onStop(final Activity activity) {
        if (!isInBackground) {
            MessageManager.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkGoDesktop(activity);
                }
            }, 500);
        }
    }

    /**
     * Also removes every MessageManager observer, and any exception from removing the heartbeat is
     * only printed.
     */
    public static void onDestroy(Activity ctx) {
        MessageManager.getInstance().deleteAllOberver();
        try {
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only this app's own process entry, matched by package name, is examined, and the method
     * returns after the first match. Only IMPORTANCE_BACKGROUND sets the flag and reports;
     * foreground, service and any other importance leave it unchanged.
     */
    private static void checkGoDesktop(Activity acitivity) {
        if (acitivity != null) {
            ActivityManager mActivityManager = (ActivityManager) acitivity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
            if (mRunningProcess != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : mRunningProcess) {
                    if (appProcess.processName.equals(acitivity.getPackageName())) {
                        switch (appProcess.importance) {
                            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                                break;
                            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE:
                                break;
                            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND:
                                isInBackground = true;
                                //切换到后台
                                Report.report("sdk_to_back", "游戏切换到后台");
                                break;
                        }
                        return;
                    }
                }
            }
        }
    }
}
