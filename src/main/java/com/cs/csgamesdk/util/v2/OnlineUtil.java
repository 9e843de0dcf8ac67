/*
 * Counts play time in 10-second ticks on a shared Handler and reports it to a listener until one
 * hour is reached. One startOnline overload reads the total kept by FcmTimer. The other adds each
 * tick to mDuration, starting from a value the caller supplies. stopOnline cancels both loops.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;
import android.os.Handler;

import com.cs.csgamesdk.util.listener.IOnlineListener;
import com.cs.csgamesdk.util.properties.FcmTimer;

/**
 * 游戏在线时长 统计
 *
 */
public class OnlineUtil {

    private static OnlineUtil instance;
    private Context context;
    private static final long TOTAL_TIME = 1000 * 60 * 60; // 用户在线时长限制 一小时。单位：毫秒
    private static final long D_TIMER = 1000 * 10; //统计在线间隔时间 单位：毫秒
    private IOnlineListener listener;



    /**
     * Created with the looper of the thread that first calls getInstance, which is where both
     * runnables run.
     */
    private final Handler handler = new Handler();
    private final Runnable onlineRunnable = new Runnable() {
        @Override
        public void run() {
            FcmTimer.refreshTotalOnline(context);
            int onlineTime = FcmTimer.getTotalOnline(context);
            listener.online(onlineTime);
            if (onlineTime < TOTAL_TIME) {
                handler.postDelayed(this, D_TIMER);
            } else {
                stopOnline();
            }
        }
    };

    private final Runnable mOnlineRunnableBaseServer = new Runnable() {
        @Override
        public void run() {
            // Each tick adds 10,000 ms before reporting, including the first tick, which is posted
            // right away. Starting at 3,580,000, the ticks report 3,590,000 and then 3,600,000,
            // which equals TOTAL_TIME and stops the loop.
            mDuration += D_TIMER;
            listener.online(mDuration);
            if (mDuration < TOTAL_TIME) {
                handler.postDelayed(this, D_TIMER);
            } else {
                stopOnline();
            }
        }
    };
    private long mDuration;

    public static OnlineUtil getInstance() {
        if (instance == null) {
            instance = new OnlineUtil();
        }
        return instance;
    }

    public void startOnline(Context context, IOnlineListener listener) {
        this.context = context;
        this.listener = listener;
        handler.post(onlineRunnable);
    }

    public void startOnline(Context context, long currentDuration, IOnlineListener listener) {
        this.context = context;
        this.mDuration = currentDuration;
        this.listener = listener;
        handler.post(mOnlineRunnableBaseServer);
    }

    public void stopOnline() {
        handler.removeCallbacks(onlineRunnable);
        handler.removeCallbacks(mOnlineRunnableBaseServer);
    }

    public long getDuration() {
        return mDuration;
    }
}
