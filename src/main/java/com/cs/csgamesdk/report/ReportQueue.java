/*
 * Sends report URLs off the caller's thread and retries each one a limited number of times.
 * addReport offers an entry into a 20-slot queue and signals a handler on its own HandlerThread.
 * The handler drains the queue and submits each entry to CustomExecutor, where a MyRunnable sends
 * a GET with a 5 second timeout. A failed send goes back into the queue with a higher count and
 * the queue is drained again 3 seconds later, until the count reaches REPEATCOUNT.
 */
package com.cs.csgamesdk.report;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cs.csgamesdk.report.http.CustomExecutor;
import com.cs.csgamesdk.report.http.NetWorkUtils;
import com.cs.csgamesdk.report.http.ReferenceType;

import java.net.HttpURLConnection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

@SuppressLint("HandlerLeak")
public class ReportQueue {
    public static final String TAG = "4366:ReportQueue";
    /**
     * With 2, an entry is tried at counts 0, 1 and 2, which makes three attempts in all.
     */
    private static int REPEATCOUNT = 2;

    private HandlerThread mThread = null;
    private MyHandler mHandler = null;
    /**
     * offer returns false on a full queue, so with 20 entries pending a new report or retry is
     * dropped without notice.
     */
    private BlockingQueue<ReportObject> queue = new ArrayBlockingQueue<ReportObject>(20);

    public ReportQueue() {

    }

    public void startQueue() {
        mThread = new HandlerThread("report_thread");  //启动线程
        mThread.start();
        mHandler = new MyHandler(mThread.getLooper());
    }

    private class MyHandler extends Handler {
        private Looper looper;

        public MyHandler(Looper loop) {
            super(loop);
            looper = loop;
        }

        /**
         * One message drains everything queued; callers remove pending messages before sending, so
         * several triggers become one drain.
         */
        public void handleMessage(Message msg) {
            while (true) {
                ReportObject queueobject = queue.poll();
                if (queueobject == null) {
                    break;
                } else {
                    // A ReferenceType is passed only on the last attempt, so the final failure log
                    // can include the exception; earlier attempts pass null.
                    CustomExecutor.getAsyncTaskExecutor().submit(new MyRunnable(queueobject, queueobject.repreatCount >= REPEATCOUNT ? new ReferenceType<String>(null) : null));
                }
            }
        }
    }

    public class MyRunnable implements Runnable {
        private ReportObject reportObject;
        private ReferenceType<String> referenceType;

        MyRunnable(ReportObject queueobject) {
            reportObject = queueobject;
            referenceType = null;
        }

        MyRunnable(ReportObject queueobject, ReferenceType<String> r) {
            reportObject = queueobject;
            referenceType = r;
        }

        @Override
        public void run() {
            int code = NetWorkUtils.httpGetRequest(reportObject.url + reportObject.param, referenceType, 5000);
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "上报失败：" + code + " " + reportObject.repreatCount);
                if (reportObject.repreatCount < REPEATCOUNT) {
                    int count = reportObject.repreatCount + 1;
                    // Requeues a new object with the count raised by one instead of changing the
                    // current one.
                    queue.offer(new ReportObject(reportObject.url, reportObject.param, count));
                    // Replaces any pending drain, even an immediate one, with a single drain 3
                    // seconds later.
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 3000);
                }

                // Only the final failed attempt logs the full URL and, when one was captured, the
                // exception message.
                if (reportObject.repreatCount >= REPEATCOUNT) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("report fail：");
                    stringBuffer.append(code + " " + reportObject.repreatCount);
                    if (reportObject != null) {
                        stringBuffer.append(reportObject.url + reportObject.param);

                    }
                    if (referenceType != null && referenceType.exception != null)
                        stringBuffer.append(" exception:" + referenceType.exception.getMessage());
                    Log.e(TAG, stringBuffer.toString());
                }
            } else {
                Log.i(TAG, "上报成功");
            }
        }
    }

    public void addReport(String url, String param) {
        ReportObject object = new ReportObject(url, param, 0);
        queue.offer(object);
        // Replaces a pending delayed retry drain with an immediate one, which also picks up the
        // queued retries.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessage(1);
    }

    public class ReportObject {
        String url;
        String param;
        int repreatCount = 0;

        ReportObject(String url, String param, int count) {
            this.url = url;
            this.param = param;
            repreatCount = count;
        }
    }

    /**
     * Stops the thread's looper, and entries still in the queue are then not sent.
     */
    public void quit() {
        try {
            if (mThread != null)
                mThread.quit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
