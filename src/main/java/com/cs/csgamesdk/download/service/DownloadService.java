/*
 * Bound Android service that runs downloads on a shared thread pool, one per uuid string, and
 * passes their progress to a listener registered for that uuid. A client binds, gets the service
 * through DownloadBinder.getService, then calls download. onBind must have run first, because
 * download reads the save directory from the binding intent. Callers and pool threads share two
 * maps: the running FileDownloader per uuid and the listener per uuid. The listener is looked up
 * again on every callback, so changing or removing it mid-download takes effect at once.
 */
package com.cs.csgamesdk.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.cs.csgamesdk.download.DownloadProgressListener;
import com.cs.csgamesdk.download.FileDownloader;

import java.io.File;
import java.util.HashMap;

/*
 * DownloadService用于管理下载线程，可用来停止下载线程，删除下载线程，获取下载状态等
 */
public class DownloadService extends Service {

    public static final String TAG = "4366:DownloadService";
    //正在下载的任务，以url为key
    private final HashMap<String, FileDownloader> mFileDownloadMap = new HashMap<String, FileDownloader>();
    // 接口，用于监听下载状态
    private final HashMap<String, DownloadProgressListener> mDownloadSizeCallbackMap = new HashMap<String, DownloadProgressListener>();
    /**
     * Intent from the latest onBind; its "download_save_dir" extra names the directory every later
     * task saves into.
     */
    private Intent mIntent;

    public DownloadService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        mIntent = intent;
        return new DownloadBinder();
    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /*
     * 用于开始下载。如果已经开始下载，则不再重复下载。
     */
    public void download(String uuid, DownloadProgressListener downloadProgressListener, final OnStartDownLoadListener listener) {
        // 获取文件保存的路径
        String savePath = mIntent.getStringExtra("download_save_dir");
        // A uuid already in the map means its download is running, so the call does nothing and
        // the listener passed in is not registered.
        FileDownloader downloadThread = mFileDownloadMap.get(uuid);
        // 查询当前是否存在和该url一样的线程，不存在才创建线程并开始下载
        if (downloadThread == null) {
            // Stored before the task is queued so the first callback finds it; this put replaces
            // any earlier listener, unlike setDownloadProgressListener.
            mDownloadSizeCallbackMap.put(uuid, downloadProgressListener);
            DownloadTask downloadTask = new DownloadTask(uuid, savePath, listener);
            ThreadPoolManager.getInstance().execute(downloadTask);
        }
    }

    // 停止下载
    public void stopDownload(String uuid) {
        // Exits the downloader and drops its entry so a later download with the same uuid starts
        // again; an unknown uuid is ignored, and the listener stays registered.
        FileDownloader downloadThread = mFileDownloadMap.get(uuid);
        if (downloadThread != null) {
            downloadThread.exit();
            mFileDownloadMap.remove(uuid);
        }
    }

    public void setDownloadProgressListener(String uuid, DownloadProgressListener downloadProgressListener) {
        // Adds only when the uuid has no listener yet; to swap one, remove it first.
        if (mDownloadSizeCallbackMap != null && !mDownloadSizeCallbackMap.containsKey(uuid))
            mDownloadSizeCallbackMap.put(uuid, downloadProgressListener);
    }

    public void removeDownloadProgressListener(String uuid) {
        if (mDownloadSizeCallbackMap != null)
            mDownloadSizeCallbackMap.remove(uuid);
    }

    /**
     * Runs on a pool thread; with a null save path it returns without creating a downloader or
     * calling any listener.
     */
    private class DownloadTask implements Runnable {

        private final String savePath;
        private final String uuid;
        private final OnStartDownLoadListener listener;

        public DownloadTask(String uuid, String savePath, OnStartDownLoadListener startListener) {
            this.uuid = uuid;
            this.savePath = savePath;
            listener = startListener;
        }

        @Override
        public void run() {
            // 保存文件的路径
            if (savePath != null) {
                // 查询当前是否存在和该url一样的线程，不存在才创建线程并开始下载。
                FileDownloader downloadThread = mFileDownloadMap.get(uuid);
                if (downloadThread == null) {
                    FileDownloader downloader = new FileDownloader(getApplicationContext(), uuid, new File(savePath), 3);
                    mFileDownloadMap.put(uuid, downloader);
                    if (listener != null) listener.onStartDownload();
                    // Exceptions from download reach the registered listener's onError; the
                    // finally block removes the entry only if it still holds this downloader, so
                    // one started again for the uuid after stopDownload stays in place.
                    try {
                        downloader.download(new DownloadProgressListener() {

                            @Override
                            public void onDownloadSize(int fileSize,int downloadedSize, File file) {
                                DownloadProgressListener callback = mDownloadSizeCallbackMap.get(uuid);
                                if (callback != null)
                                    callback.onDownloadSize(fileSize, downloadedSize, file);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                DownloadProgressListener callback = mDownloadSizeCallbackMap.get(uuid);
                                if (callback != null)
                                    callback.onError(throwable);
                            }

                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        DownloadProgressListener callback = mDownloadSizeCallbackMap.get(uuid);
                        if (callback != null)
                            callback.onError(e);
                    } finally {
                        // 结束或失败后移除，同一地址可再次下载
                        if (mFileDownloadMap.get(uuid) == downloader)
                            mFileDownloadMap.remove(uuid);
                    }
                }
            }
        }

    }

    public interface OnStartDownLoadListener {
        void onStartDownload();
    }
}
