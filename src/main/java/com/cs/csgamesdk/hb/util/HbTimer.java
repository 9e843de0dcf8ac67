/*
 * Counts down at one-second intervals, reports each tick to an IHbTimerListener as a day, hour,
 * minute and second string, and then signals completion. setListener must be called before the
 * timer starts, because both callbacks use the listener directly.
 */
package com.cs.csgamesdk.hb.util;

import android.os.CountDownTimer;

/**
 * 时间倒计时
 */
public class HbTimer extends CountDownTimer {
    private static final String TAG = "hbsdk:HbTimer";
    private static final long DAY_MS = 24*60*60*1000;
    private static final long HOURS_MS = 60*60*1000;
    private static final long MINUTES_MS = 60*1000;

    private IHbTimerListener listener;
    public HbTimer(long millisInFuture) {
        super(millisInFuture, 1000);
    }

    public void setListener(IHbTimerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Each unit takes what the larger units leave: 90061000 ms gives 1 day, 1 hour, 1 minute
        // and 1 second, shown as 1天1时1分1秒.
        long day = millisUntilFinished/DAY_MS;
        long hour = (millisUntilFinished - DAY_MS*day)/HOURS_MS;
        long minute = (millisUntilFinished - DAY_MS*day - HOURS_MS*hour)/MINUTES_MS;
        long second = (millisUntilFinished - DAY_MS*day - HOURS_MS*hour - MINUTES_MS*minute)/1000;
        listener.onTimerTick(String.format("%d天%d时%d分%d秒", day,hour,minute,second));
    }



    @Override
    public void onFinish() {
        listener.onTimerFinish();
    }

    public interface IHbTimerListener {
        void onTimerTick(String txt);
        void onTimerFinish();
    }

}
