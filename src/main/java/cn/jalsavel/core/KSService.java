/*
 * Background service that polls for new messages through KSManager every 500 ms while it runs.
 * onCreate schedules the first poll. Each poll schedules the next one only from its success
 * callback and only while isStop is false, so a poll that never reports success ends the loop.
 * onDestroy asks KSManager to start the service again before it sets isStop.
 */
package cn.jalsavel.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.jalsavel.util.KSUtil;

public class KSService extends Service {

    private KSManager ksManager;
    private Handler handler;
    /**
     * Set by onDestroy and onUnbind and checked only when rescheduling, so a poll already in
     * flight still completes.
     */
    private boolean isStop = false;

    public KSService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        KSUtil.print("===KSService onCreate");
        ksManager = KSManager.getInstance(this);
        // Bound to the thread that runs onCreate, the main thread, so every poll starts there.
        handler = new Handler();
        requestMessage();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KSUtil.print("===KSService onStartCommand handler:"+handler + "  thread:"+thread+"  flags:"+flags);

        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        KSUtil.print("KSService was Destroyed");
        if(ksManager != null)
        {
            ksManager.openKsService();
        }
        isStop = true;
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        isStop = true;
        KSUtil.print("KSService was Unbind");
        return super.onUnbind(intent);
    }

    // Polls for messages and reschedules itself until the service is stopped
    private Runnable thread=new Runnable()
    {
        @Override
        public void run()
        {
            // The next run is posted only from onSuccess; without that call the loop stops for
            // good.
            ksManager.requestMessage(new RequestMessageCallback() {
                @Override
                public void onSuccess() {
                    if(!isStop)
                    {
                        handler.postDelayed(thread,500);
                    }
                }
            });

        }};

    private void requestMessage()
    {
        handler.postDelayed(thread,500);
    }

    public interface RequestMessageCallback
    {
        void onSuccess();
    }
}
