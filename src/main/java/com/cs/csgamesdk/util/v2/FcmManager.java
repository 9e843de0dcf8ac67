/*
 * Drives the minor play-time limit after login. A shared RealNameSwitch decides the path:
 * unverified users get online-time tracking through OnlineUtil plus real-name dialogs, and
 * verified minors under forced control go straight to FcmUtil's limit timer. One path works from a
 * server timestamp and today's online time from LoginPushUtil. The other path relies on FcmTimer's
 * locally stored durations. pause stops both OnlineUtil and FcmUtil, and restart pauses and then
 * re-runs the server-time path with a fresh timestamp.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.util.listener.IOnlineListener;
import com.cs.csgamesdk.util.listener.IRealNameListener;
import com.cs.csgamesdk.util.properties.FcmTimer;
import com.cs.csgamesdk.util.properties.StorageUtil;
import com.cs.csgamesdk.util.push.LoginPushUtil;
import com.cs.csgamesdk.widget.aaa.FcmRealnameDialog;
import com.cs.csgamesdk.widget.floatview.AccountRealnameDialog;

public class FcmManager {

    public static final String TAG = "GameSdk:FcmManager";

    private static FcmManager instance;

    /**
     * Set to true when the storage permission check fails on API 23 and above; exposed through
     * isSpstore and never reset to false here.
     */
    private boolean spstore = false;

    // 小时
    private static final int ONE_HOUR = 60 * 60;
    private static final int ONE_HOUR_MS = 60 * 60 * 1000;

    /**
     * Lazily created singleton, so the spstore flag is shared by every caller.
     */
    public static FcmManager getInstance() {
        if (instance == null) {
            instance = new FcmManager();
        }
        return instance;
    }

    /**
     * Server-time path: currTime is the caller's current timestamp, and today's accumulated online
     * time is fetched before any tracking starts.
     */
    public void start(Context context, long currTime) {
        // 开启未成年人时长限制功能
        if (RealNameSwitch.getInstance().isOpenLimit()) {
            // 未实名用户 OR 未成年用户
            if (!RealNameSwitch.getInstance().isRealName() || RealNameSwitch.getInstance().isChild()) {
                LoginPushUtil.getTodayOnlineTime(context, currTime, new LoginPushUtil.IDurationCallback() {
                    @Override
                    public void onDuration(long startDuration) {
                        Log.d(TAG, "onDuration1: " + RealNameSwitch.getInstance().isRealName());
                        // Unverified users go through online tracking and real-name prompts;
                        // verified users skip to the timer, but only when they are minors under
                        // forced control.
                        if (!RealNameSwitch.getInstance().isRealName()) {
                            final AccountRealnameDialog dialog = new AccountRealnameDialog(context);
                            // Tracking resumes from the day's earlier online time, so the one-hour
                            // check below counts time already spent today.
                            OnlineUtil.getInstance().startOnline(context, startDuration, new IOnlineListener() {
                                @Override
                                public void online(long duration) {
                                    Log.d(TAG, "未实名用户在线时长: " + (duration / 1000) + "s");
                                    // 实名弹窗结束后，继续开始倒计时
                                    IRealNameListener listener = new IRealNameListener() {
                                        @Override
                                        public void onResult(int age) {
                                            long totalOnline = OnlineUtil.getInstance().getDuration();
                                            Log.d(TAG, "总在线时长: " + totalOnline);
                                            if (RealNameSwitch.getInstance().isForce() && age < 18) {
                                                Log.d(TAG, "开启未成年人防沉迷控制：" + age + "岁，" + totalOnline + "s 开始！");
                                                // Advances the clock by the time played since
                                                // tracking began; for example, startDuration 600000
                                                // and totalOnline 4200000 give dTime 3600000, and
                                                // the timer then starts at currTime + 3600000 with
                                                // 4200000 already counted.
                                                long dTime = totalOnline - startDuration;
                                                long currentTime = currTime + dTime;
                                                startFcm(context, currentTime, totalOnline);
                                            }
                                        }
                                    };
                                    // After an hour online under forced control, the forced dialog
                                    // is shown, which the user must complete.
                                    if (duration >= ONE_HOUR_MS && RealNameSwitch.getInstance().isForce()) {
                                        dialog.setForce(true, listener);
                                        Log.d(TAG, "force online: " + dialog.isShowing());
                                        dialog.show();

                                    } else if (RealNameSwitch.getInstance().isLoginTag()) {
                                        FcmRealnameDialog dialogAfterLogin = new FcmRealnameDialog(context);
                                        dialogAfterLogin.setForce(false, listener);
                                        Log.d(TAG, "unforce online: " + dialog.isShowing());
                                        dialogAfterLogin.show();
                                        // The login tag is cleared after the optional dialog is
                                        // shown, so that dialog appears once per login rather than
                                        // on every online callback.
                                        RealNameSwitch.getInstance().setLoginTag(false);
                                    }

                                }
                            });
                        } else {
                            if (RealNameSwitch.getInstance().isChild()
                                    && RealNameSwitch.getInstance().isForce()) {
                                startFcm(context, currTime, startDuration);
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        // 取不到今日在线时长时，从 0 开始计时
                        onDuration(0);
                    }
                });

            }
        }
    }

    /**
     * Local path: it uses stored FcmTimer durations instead of server time, and first records
     * whether storage permission is missing.
     */
    public void start(final Context context) {

        // 兼容6.0以下版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The check runs only on API 23 and above, where runtime permissions exist; on older
            // versions spstore stays false.
            boolean isStorage = StorageUtil.verifyStoragePermissions(context);
            if (!isStorage) {
                spstore = true;
            }
        }

        // 开启未成年人时长限制功能
        if (RealNameSwitch.getInstance().isOpenLimit()) {
            // 未注册用户 OR 未实名注册用户
            if (!RealNameSwitch.getInstance().isRealName()) {
                final AccountRealnameDialog dialog = new AccountRealnameDialog(context);
                OnlineUtil.getInstance().startOnline(context, new IOnlineListener() {
                    @Override
                    public void online(long duration) {
                        Log.d(TAG, "未实名用户在线时长: " + duration + "s");
                        // 实名弹窗结束后，继续开始倒计时
                        IRealNameListener listener = new IRealNameListener() {
                            @Override
                            public void onResult(int age) {
                                // Once a minor verifies, the accumulated total is copied into the
                                // stored online duration, so the limit timer counts from the time
                                // already played.
                                int totalOnline = FcmTimer.getTotalOnline(context);
                                if (RealNameSwitch.getInstance().isForce() && age < 18) {
                                    Log.d(TAG, "开启未成年人防沉迷控制：" + age + "岁，" + totalOnline + "s 开始！");
                                    FcmTimer.setOnlineDuration(context, totalOnline);
                                    FcmManager.this.startFcm(context);
                                }
                            }
                        };
                        if (duration >= ONE_HOUR_MS && RealNameSwitch.getInstance().isForce()) {
                            dialog.setForce(true, listener);
                            Log.d(TAG, "force online: " + dialog.isShowing());
                            dialog.show();

                        } else if (RealNameSwitch.getInstance().isLoginTag()) {
                            FcmRealnameDialog dialogAfterLogin = new FcmRealnameDialog(context);
                            dialogAfterLogin.setForce(false, listener);
                            Log.d(TAG, "unforce online: " + dialog.isShowing());
                            dialogAfterLogin.show();
                            RealNameSwitch.getInstance().setLoginTag(false);
                        }

                    }
                });
            } else {
                if (RealNameSwitch.getInstance().isChild()
                        && RealNameSwitch.getInstance().isForce()) {
                    startFcm(context);
                }
            }
        }
    }

    private void startFcm(final Context context) {
        FcmUtil.getInstance().start(context);
    }

    private void startFcm(Context context, long current, long duration) {
        FcmUtil.getInstance().start(context, current, duration);
    }

    public void pause() {
        // Both the online tracker and the limit timer are stopped, so neither keeps posting
        // callbacks while paused.
        OnlineUtil.getInstance().stopOnline();
        FcmUtil.getInstance().stop();
    }

    public void restart(final Context context) {
        // Pausing first clears the existing handler chains, so the new start cannot leave two
        // timers running side by side.
        pause();
        LoginPushUtil.getServerTime(context, new LoginPushUtil.ICurrentTimeCallback() {
            @Override
            public void onCurrentTime(long currentTime) {
                FcmManager.this.start(context, currentTime);
            }
        });
    }

    public boolean isSpstore() {
        return spstore;
    }
}
