/*
 * Downloads a file into the file4366 folder on external storage using three MultiThread workers,
 * each fetching one byte range of the given total length. A coordinating thread resumes from
 * offsets saved in shared preferences under "thread0" to "thread2". It polls the workers once a
 * second and passes the running byte count to onSuccess. When the download completes, it stores
 * the path as "updataFile", resets the offsets and passes the path to onSuccess. closeThread stops
 * the workers and the coordinator through the shared static fields.
 */
package com.cs.csgamesdk.util.download;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.cs.csgamesdk.util.MultiThread;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

public class DownUtils {


    /**
     * Static, so only one download is tracked; a second call replaces the references to the first.
     */
    private static Thread thread;
    private static MultiThread[] threads;
    private static long length;


    public static void MultiThreadDownload(final Activity activity, final String path, final long len, final DownCallback callback) {
        thread = new Thread(){
            @Override
            public void run() {

                String urlPath = path;
                try {
                    length = len;
                    String filename = "update.apk";
                    int i = urlPath.lastIndexOf("/");
                    if (i != -1) {
                        filename = urlPath.substring(i + 1);
                    }

                    File rootFile = new File(Environment.getExternalStorageDirectory(), "file4366");
                    if (!rootFile.exists()) {
                        rootFile.mkdirs();
                    }
                    File file = new File(rootFile, filename);
                    if (!file.exists()) {
                        // Clearing isFrist tells CSUpdateUtil not to delete this file on its next
                        // check.
                        SharedPreferenceUtil.savePreference(activity, "isFrist", false);
                        file.createNewFile();
                    }
                    Log.e("tag","file:" + file.getAbsolutePath());
                    //扫描sp文件调用线程数
                    int threadLen = 3;
                    long sum = 0;
                    threads = new MultiThread[threadLen];
                    for (int j = 0; j <threads.length; j++){
                        // Each saved value is used as that segment's resume offset, so subtracting
                        // the segment start gives the bytes already on disk. Example: length 900
                        // gives 300-byte segments, and a saved "thread1" of 450 adds 450 - 300 =
                        // 150.
                        long status = (long) SharedPreferenceUtil.getPreference(activity, "thread" + j, Long.valueOf("0"));
                        if (status != 0){
                            sum=sum+status-(length/threadLen*j);
                        }
                    }
                    // If the saved offsets already cover the whole length, no workers start and
                    // the file is reported finished at once. threads then holds only nulls, which
                    // closeThread skips.
                    if (sum<length) {
                        MultiThread multiThread = null;
                        for (i = 0; i < threads.length; i++) {
                            long status = (long) SharedPreferenceUtil.getPreference(activity, "thread" + i, Long.valueOf("0"));
                            // The last segment runs to length, so it absorbs the remainder of the
                            // integer division. Example: length 1000 gives segments starting at 0,
                            // 333 and 666.
                            if (i == threads.length - 1) {
                                if (status == 0) {
                                    multiThread = new MultiThread(activity, i, length / threadLen * i, length, urlPath, file.getAbsolutePath());
                                } else {
                                    multiThread = new MultiThread(activity, i, status, length, urlPath, file.getAbsolutePath());
                                }
                            } else {
                                if (status == 0) {
                                    multiThread = new MultiThread(activity, i, i * (length / threadLen), (length / threadLen) * (i + 1) - 1, urlPath, file.getAbsolutePath());
                                } else {
                                    multiThread = new MultiThread(activity, i, status, (length / threadLen) * (i + 1) - 1, urlPath, file.getAbsolutePath());
                                }
                            }
                            multiThread.start();
                            threads[i] = multiThread;
                        }
                        boolean flag = true;
                        while (flag) {
                            if (thread.isInterrupted()){
                                return;
                            }
                            // Progress is the sum of each worker's getSum plus the resumed total.
                            // The loop ends only when this equals length exactly, and it throws
                            // once all workers have stopped short.
                            long downloaded = 0;
                            boolean running = false;
                            for (MultiThread thread : threads) {
                                running |= thread.isAlive();
                            }
                            for (MultiThread thread : threads) {
                                downloaded = downloaded + thread.getSum();
                            }
                            downloaded = downloaded + sum;
                            callback.onSuccess("" + downloaded);
                            if (downloaded == length) {
                                flag = false;
                            } else if (!running) {
                                // 各段线程已结束（网络或文件出错）而未下完
                                throw new IOException("download incomplete: " + downloaded + "/" + length);
                            }
                            Thread.sleep(1000);
                        }
                    }
                    if (thread.isInterrupted()){
                        return;
                    }else {
                        // On success the offsets are reset to 0, so the next download starts from
                        // the beginning.
                        SharedPreferenceUtil.savePreference(activity, "updataFile", file.getAbsolutePath());
                        for (i = 0; i < threads.length; i++) {
                            SharedPreferenceUtil.savePreference(activity, "thread" + i, Long.valueOf("0"));
                        }
                        callback.onSuccess(file.getAbsolutePath());
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    callback.onFaile();
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFaile();
                } catch (InterruptedException e) {
                    // closeThread interrupts this thread, and a pending sleep then throws
                    // InterruptedException. That ends the run without calling onFaile.
                    e.printStackTrace();
                }
            }
        };
        thread.start();

    }



    /**
     * Acts only while threads is non-null, so it does nothing before a download starts or after a
     * previous close. Workers are stopped with setFlag(false) and then interrupted.
     */
    public static void closeThread(){
        if (threads!=null&&threads.length>0){
            for (int i =0; i < threads.length; i++){
                if (threads[i] == null) continue; // 已下完时未创建线程
                threads[i].setFlag(false);
                threads[i].interrupt();
                threads[i] = null;
            }
            thread.interrupt();
            threads = null;
        }
    }

}
