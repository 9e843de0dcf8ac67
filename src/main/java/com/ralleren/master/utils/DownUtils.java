/*
 * Downloads a file over HTTP into a csFile folder on external storage with three MultiThread
 * workers, each given a byte range. It resumes from per-worker positions kept in shared
 * preferences under the keys thread0 to thread2. A background thread reads the size, totals the
 * bytes already saved and starts workers for their ranges. It then polls their getSum once a
 * second and reports through callback.onSuccess. closeThread stops the workers and the polling
 * thread through the shared static fields, so only one download is tracked at a time.
 */
package com.ralleren.master.utils;

import android.app.Activity;
import android.os.Environment;

import com.cs.csgamesdk.util.MultiThread;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.ralleren.master.callback.MasterDownCallback;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownUtils {

    /**
     * Workers of the current download; null before the first run and after closeThread.
     */
    private static MultiThread[] threads;
    /**
     * Total size the server reports, or -1 when it is unknown. At -1 the saved total of 0 is not
     * below it, so no workers start and the run goes straight to the completion step.
     */
    private static int length;
    private static Thread thread;

    /**
     * 多线程下载
     *
     * @param path
     * @param callback
     */
    public static void MultiThreadDownload(final Activity activity, final String path, final MasterDownCallback callback) {
        // The polling thread is kept in the static field so closeThread can interrupt it. The
        // progress loop and the completion check also read this same field.
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);
                    URLConnection conn = url.openConnection();
                    length = conn.getContentLength();
                    // Used when the path has no slash. Otherwise the text after the last slash is
                    // the name, e.g. .../dl/game.apk gives game.apk.
                    String finame = "update.apk";
                    int namestart = path.lastIndexOf("/");
                    if (namestart != -1)
                        finame = path.substring(namestart + 1);

                    File sdCardDir = new File(Environment.getExternalStorageDirectory(), "csFile");
                    if (!sdCardDir.exists()) {
                        sdCardDir.mkdirs();
                    }
                    File file = new File(sdCardDir, finame);
                    if (!file.exists()) {
                        // Creating the file fresh also stores false under isFrist.
                        AppPreference.getInstance(activity).putBoolean("isFrist", false);
                        file.createNewFile();
                    }

                    // 获取之前已下载的文件
                    long sum = 0;
                    threads = new MultiThread[3];
                    int count = threads.length;

                    // Saved values are treated as absolute file positions, so subtracting each
                    // segment's start gives the bytes already done. Example: length 300 gives
                    // segments of 100, and a saved 150 for thread1 adds 150 - 100 = 50. A saved 0
                    // means not started and adds nothing.
                    for (int i = 0; i < count; i++) {
                        long readSum = (Long) SharedPreferenceUtil.getPreference(activity,
                                "thread" + i, 0L);
                        if (readSum != 0) {
                            sum += readSum - (length / count) * i;
                        }
                    }

                    // 判断是否完成下载
                    if (sum < length) {
                        // Only reached when saved progress is below length. Otherwise no workers
                        // start, the slots stay null and closeThread skips them.
                        for (int i = 0; i < threads.length; i++) {

                            long readSum = (Long) SharedPreferenceUtil.getPreference(activity,
                                    "thread" + i, 0L);
                            MultiThread thread = null;
                            // Segments are length / count bytes by integer division, and the last
                            // one runs up to length and takes the remainder. Example: length 10
                            // gives 0-2, 3-5 and 6-10.
                            if (i == count - 1) {
                                // A saved position resumes the worker from there instead of from
                                // its segment start.
                                if (readSum == 0) {
                                    thread = new MultiThread(activity, i, (length / count) * i,
                                            length, path, file.getAbsolutePath());
                                } else {
                                    thread = new MultiThread(activity, i, readSum,
                                            length, path, file.getAbsolutePath());
                                }
                            } else {
                                if (readSum == 0) {
                                    thread = new MultiThread(activity, i, (length / count) * i,
                                            length / count * (i + 1) - 1, path, file.getAbsolutePath());
                                } else {
                                    thread = new MultiThread(activity, i, readSum,
                                                length / count * (i + 1) - 1, path, file.getAbsolutePath());
                                }
                            }

                            thread.start();
                            threads[i] = thread;
                        }

                        // 监听
                        boolean isFinish = true;
                        // Ends when the polled total equals length exactly, or when the polling
                        // thread has been interrupted.
                        while (isFinish && !thread.isInterrupted()) {
                            long presunm = 0;
                            //加上之前写入文件的数量
                            for (MultiThread thread1 : threads) {
                                presunm = presunm + thread1.getSum();
                            }
                            // Worker sums cover only this session, so the total saved earlier is
                            // added back.
                            presunm += sum;
                            // Progress goes to the same onSuccess as the final result, as a
                            // decimal byte count.
                            callback.onSuccess(presunm + "");
                            if (presunm == length) {
                                isFinish = false;
                            }
                            thread.sleep(1000);
                        }
                    }
                    // Skipped after an interrupt, so the saved positions remain for a later
                    // resume.
                    if(!thread.isInterrupted()) {
                        AppPreference.getInstance(activity).putString("updataFile", file.getAbsolutePath());
                        for (int i = 0; i < threads.length; i++) {
                            // Positions are reset to 0 so the next download starts from the
                            // beginning.
                            SharedPreferenceUtil.savePreference(activity, "thread" + i, 0L);
                        }
                        // This last onSuccess call carries the absolute file path instead of a
                        // count.
                        callback.onSuccess(file.getAbsolutePath());
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    callback.onFaile();
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFaile();
                } catch (InterruptedException e) {
                    // An interrupt from closeThread ends the run here without calling the
                    // callback.
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Clears each worker's flag and interrupts it, then interrupts the polling thread. It does
     * nothing when threads is null.
     */
    public static void closeThread(){
        if(threads!=null&&threads.length>0){
            for(int i = 0;i<threads.length;i++){
                if (threads[i] == null) continue; // 已下完时未创建线程
                threads[i].setFlag(false);
                threads[i].interrupt();
                threads[i] = null;
            }
            // Interrupting the polling thread wakes it from sleep with InterruptedException. The
            // run then ends without the completion step.
            thread.interrupt();
            threads = null;
        }
    }
}
