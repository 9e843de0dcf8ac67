/*
 * Limit timer for minor accounts, run as a 10-second repeating task on a Handler. One variant
 * counts against durations stored through FcmTimer and reads the hour from LimitDialogUtil. The
 * other advances its own copy of server time and online duration on each tick. Both show a
 * one-time notice at one hour, and both stop and show a limit dialog once the holiday-dependent
 * limit is reached or the hour falls outside 8:00-21:59. stop cancels every pending tick of either
 * variant.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.properties.FcmTimer;

public class FcmUtil {

    public static final String TAG = "GameSdk:FcmUtil";

    private static FcmUtil instance;

    /**
     * Tick interval in milliseconds; each tick also adds exactly this amount to the server-based
     * duration.
     */
    private final int ONCE_TIME = 10 * 1000;

    private Context context;

    private Handler runHandler = new Handler();

    // 小时
    private final int ONE_HOUR = 60 * 60;
    private final int ONE_HOUR_MS = 60 * 60 * 1000;

    /**
     * The limit comes from HolidayUtil when the singleton is built, so it is evaluated once per
     * instance rather than on each tick.
     */
    private final int ONE_AND_A_HALF_HOUR = HolidayUtil.getLimitSeconds(HolidayUtil.isHoliday());
    private final int ONE_AND_A_HALF_HOUR_MS = HolidayUtil.getLimitSeconds(HolidayUtil.isHoliday()) * 1000;

    private long mDuration;
    private long mCurrentTime;

    public FcmUtil() {

    }

    public static FcmUtil getInstance() {
        if (instance == null) {
            instance = new FcmUtil();
        }
        return instance;
    }

    /**
     * Starts the chain only while logged in as a minor; otherwise nothing is posted.
     */
    public void start(final Context context) {
        this.context = context;
        // 开启未成年人时长限制功能
        if (CSGameSDK.isLogined && RealNameSwitch.getInstance().isChild()) {
            Log.d(TAG, "start limit timer");
            runHandler.post(mLocalRunnable);
        }
    }

    /**
     * Seeds the server-based counters before posting, so the first tick works from the caller's
     * time and duration.
     */
    public void start(Context context, long currentTime, long duration) {
        this.context = context;
        mCurrentTime = currentTime;
        mDuration = duration;

        // 开启未成年人时长限制功能
        if (CSGameSDK.isLogined && RealNameSwitch.getInstance().isChild()) {
            Log.d(TAG, "start limit timer");
            runHandler.post(mServerRunnable);
        }
    }

    /**
     * Takes whole hours since the epoch modulo 24 and adds 8; for example, a timestamp at 02:xx
     * UTC gives 10.
     */
    private int currentHour(long currentTime) {
        long totalSeconds = currentTime / 1000;
        long totalMinutes = totalSeconds / 60;
        long currentHour = totalMinutes / 60 % 24;
        currentHour += 8;
        return (int) currentHour;
    }

    private final Runnable mLocalRunnable = new Runnable() {

        @Override
        public void run() {

            // Each tick refreshes the stored duration first, so the value read next includes the
            // time since the last tick.
            int hour = LimitDialogUtil.currentHour();
            if (hour >= 8 && hour < 22) { // 8：00 - 21:59

                // 累计在线时间
                FcmTimer.refreshDuration(context);
                int duration = FcmTimer.getOnlineDuration(context);
                Log.d(TAG, "未成年人累计在线时长: " + duration + "s");

                // 在线满一小时提示
                if (duration >= ONE_HOUR && duration < ONE_AND_A_HALF_HOUR) {
                    if (!LimitDialogUtil.hasNoticeOneHour(context)) {
                        Log.w(TAG, "未成年人在线1小时提示");
                        LimitDialogUtil.showLimitOnehourNoticeDialog(context);
                    }
                }
                // 在线满1.5小时提示
                else if (duration >= ONE_AND_A_HALF_HOUR) {
                    Log.w(TAG, "未成年人在线1.5小时提示");
                    stop();
                    LimitDialogUtil.showLimitDialog(context);
                    return;
                }

            } else { // 22:00 - 07:59
                Log.w(TAG, "未成年人宵禁提示：" + hour);
                stop();
                LimitDialogUtil.showLimitNightDialg(context);
                return;
            }

            // Delayed running
            runHandler.postDelayed(this, ONCE_TIME);
        }
    };

    private final Runnable mServerRunnable = new Runnable() {

        @Override
        public void run() {

            // The hour is taken from the time before this tick's advance, and both counters then
            // move forward by ONCE_TIME.
            int hour = currentHour(mCurrentTime);
            if (hour >= 8 && hour < 22) { // 8：00 - 21:59

                mDuration += ONCE_TIME;
                mCurrentTime += ONCE_TIME;
                Log.d(TAG, "未成年人累计在线时长: " + (mDuration / 1000) + "s");

                // 在线满一小时提示
                if (mDuration >= ONE_HOUR_MS && mDuration < ONE_AND_A_HALF_HOUR_MS) {
                    if (!LimitDialogUtil.hasNoticeOneHour(context)) {
                        Log.w(TAG, "未成年人在线1小时提示");
                        LimitDialogUtil.showLimitOnehourNoticeDialog(context);
                    }
                }
                // 在线满1.5小时提示
                else if (mDuration >= ONE_AND_A_HALF_HOUR_MS) {
                    Log.w(TAG, "未成年人在线1.5小时提示");
                    // The chain is stopped before the dialog, and the return skips the repost, so
                    // no further ticks run.
                    stop();
                    LimitDialogUtil.showLimitDialog(context);
                    return;
                }

            } else { // 22:00 - 07:59
                Log.w(TAG, "未成年人宵禁提示：" + hour);
                stop();
                LimitDialogUtil.showLimitNightDialg(context);
                return;
            }

            // Delayed running
            runHandler.postDelayed(this, ONCE_TIME);
        }
    };

    public void stop() {
        Log.d(TAG, "stop limit timer");
        // A null token removes every pending callback on this handler, clearing both the local and
        // the server runnable.
        runHandler.removeCallbacksAndMessages(null);
    }

}
