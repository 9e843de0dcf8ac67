/*
 * Downloads one URL into a preallocated file with several MultiThread workers, each given its own
 * byte range. download() reads the size, sizes the file, starts the workers and then polls them
 * every half second, reporting progress until all have ended. exit() may be called from another
 * thread to stop the poll loop and clear each worker's flag.
 */
package com.cs.csgamesdk.download;

import android.content.Context;

import com.cs.csgamesdk.util.MultiThread;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程分段下载：每段由一个 MultiThread 按 Range 写入同一文件
 */
public class FileDownloader {

    /**
     * Both the connect and the read timeout of the size request are 15 seconds.
     */
    private static final int TIME_OUT = 15 * 1000;

    private final Context context;
    private final String downloadUrl;
    private final File saveDir;
    private final MultiThread[] threads;
    /**
     * Volatile so a call to exit() from another thread is seen by the poll loop in download().
     */
    private volatile boolean exit = false;

    /**
     * threadNum must be at least 1; 0 makes the block size in download() divide by zero.
     */
    public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.saveDir = saveDir;
        this.threads = new MultiThread[threadNum];
    }

    /**
     * 开始下载，阻塞直到下载完成或退出；期间不断回调 (文件大小, 已下载大小, 文件)
     */
    public void download(DownloadProgressListener listener) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
        conn.setConnectTimeout(TIME_OUT);
        conn.setReadTimeout(TIME_OUT);
        // getContentLength is -1 when the server sends no length, which the next check rejects.
        int fileSize = conn.getContentLength();
        conn.disconnect();
        if (fileSize <= 0) {
            throw new IOException("unknown file size: " + downloadUrl);
        }
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        // The name is the last path segment minus any query, e.g. ".../game.apk?v=2" gives
        // "game.apk"; an empty result falls back to "update.apk".
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
        int query = fileName.indexOf('?');
        if (query >= 0) {
            fileName = fileName.substring(0, query);
        }
        File file = new File(saveDir, fileName.isEmpty() ? "update.apk" : fileName);
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            // The file is set to its full size first, so each worker can write at its own offset.
            raf.setLength(fileSize);
        } finally {
            raf.close();
        }

        // Example: 10 bytes over 3 workers gives block 3 and ranges 0-2, 3-5 and 6-9; the last
        // worker also takes the remainder.
        int block = fileSize / threads.length;
        for (int i = 0; i < threads.length; i++) {
            long start = (long) i * block;
            long end = i == threads.length - 1 ? fileSize - 1 : start + block - 1;
            threads[i] = new MultiThread(context, i, start, end, downloadUrl, file.getAbsolutePath());
            threads[i].start();
        }
        while (!exit) {
            long downloaded = 0;
            boolean running = false;
            for (MultiThread thread : threads) {
                // Liveness is checked before bytes are summed, so when no worker was alive the sum
                // that follows is final.
                running |= thread.isAlive();
            }
            for (MultiThread thread : threads) {
                downloaded += thread.getSum();
            }
            if (!running) {
                // The last report can show the full size only once every worker has ended.
                listener.onDownloadSize(fileSize, (int) downloaded, file);
                if (downloaded >= fileSize) {
                    return;
                }
                // Workers that end short of the full size make download() throw rather than
                // return.
                throw new IOException("download incomplete: " + downloaded + "/" + fileSize);
            }
            // 各段线程结束前不报告完成
            listener.onDownloadSize(fileSize, (int) Math.min(downloaded, fileSize - 1), file);
            Thread.sleep(500);
        }
    }

    /**
     * 停止下载
     */
    public void exit() {
        // Ends the poll loop on its next check, and download() then returns without an exception
        // or a final report.
        exit = true;
        for (MultiThread thread : threads) {
            // Slots are null when exit() runs before download() has created the workers.
            if (thread != null) {
                thread.setFlag(false);
            }
        }
    }
}
