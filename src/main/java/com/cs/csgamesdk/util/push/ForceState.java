package com.cs.csgamesdk.util.push;

import android.os.Handler;
import android.os.Message;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;

/**
 *Implementation rules of subclass
 *1.Force - logs the user out once the online time reaches the block time
 */
public class ForceState implements IPushRules {

    private static final int KEY_MSG = 1;
    private TimeHandler mTimeHandler;

    @Override
    public void onTick(boolean isRegisterUser, long duration, long blockTime, LoginPushUtil.OnFcmDialogClosedListener listener) {

        //On LINE Time Exceeds the Block Time
        if (duration >= blockTime) {
            // Already over the limit, so the caller is told at once and no timer is started.
            if (null != listener) {
                listener.timeEndAtLogin();
            }
        } else {
            //Cumulative Online Timer Starts (10 seconds) and Forces You Offline After Reaching Specified Time
            mTimeHandler = new TimeHandler(duration, blockTime);
            // The first check runs right away; later ones follow every 10 seconds.
            mTimeHandler.sendEmptyMessage(KEY_MSG);
        }
    }

    private static class TimeHandler extends Handler {
        private long mDuration;
        private final long mBlockTime;

        public TimeHandler(long duration, long blockTime) {
            this.mDuration = duration;
            this.mBlockTime = blockTime;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each pass adds 10,000 to the count, so a gap of 20,000 ms leads to logout about 20
            // seconds later.
            if (mDuration < mBlockTime) {
                //Cycle Time
                sendEmptyMessageDelayed(KEY_MSG, 10000);
                mDuration += 10000;
            } else {
                //Remove Message Queue
                removeMessages(KEY_MSG);
                CommonUtil.showMessage(CSGameSDK.rpContext, "累计在线时长已超过规定时间，请实名认证后再体验游戏");
                CSGameSDK.defaultSDK().logout(CSGameSDK.rpContext);
            }
        }
    }
}
