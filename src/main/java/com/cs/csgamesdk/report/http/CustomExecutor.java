/*
 * Keeps one static thread pool, built when the class loads, that every caller of
 * getAsyncTaskExecutor shares; each new thread gets a numbered name and is logged.
 */
package com.cs.csgamesdk.report.http;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomExecutor {
    public static final String TAG = "gamesdk:CustomExecutor";

    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 16;
    private static final int KEEP_ALIVE = 3;

    private static final BlockingQueue<Runnable> S_POOL_WORK_QUEUE =
            new LinkedBlockingQueue<Runnable>(20);

    private static final ThreadFactory S_THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread newThread = new Thread(r, "ML AsyncTask #" + mCount.getAndIncrement());
            Log.d(TAG, "创建新线程：" + newThread.getName());
            return newThread;
        }
    };

    /**
     * Threads grow by ThreadPoolExecutor rules: up to 5 start first, then tasks wait in the
     * 20-slot queue, and only a full queue adds threads up to 16. Idle extra threads end after 3
     * seconds, and a 37th task arriving while all are busy is rejected with
     * RejectedExecutionException.
     */
    private static final ExecutorService THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, S_POOL_WORK_QUEUE, S_THREAD_FACTORY);

    public static ExecutorService getAsyncTaskExecutor() {
        return THREAD_POOL_EXECUTOR;
    }
}
