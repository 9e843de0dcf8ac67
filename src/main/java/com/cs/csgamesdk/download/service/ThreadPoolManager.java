/*
 * Lazily created shared instance that passes each runnable to the SDK's common CustomExecutor
 * pool.
 */
package com.cs.csgamesdk.download.service;

import com.cs.csgamesdk.report.http.CustomExecutor;

/**
 * 下载线程池，使用 SDK 公共线程池 CustomExecutor
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance;

    /**
     * Synchronized so concurrent first calls still create one instance.
     */
    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    /**
     * The task runs on CustomExecutor's async executor; this class keeps no threads of its own.
     */
    public void execute(Runnable runnable) {
        CustomExecutor.getAsyncTaskExecutor().execute(runnable);
    }
}
