/*
 * Process-wide handler for uncaught exceptions. It shows a toast, reports up to five stack frames
 * with the time since init, then exits the process. init() stores the context, records the start
 * time, and installs the singleton as the default handler while keeping the previous one.
 * uncaughtException passes the error on to that previous handler only when handleException returns
 * false, which happens only for a null throwable. In every other case it sleeps two seconds,
 * giving the toast and report time, then calls System.exit(0).
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cs.csgamesdk.report.Report;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "sdk:CrashHandler";
    /**
     * The handler that was the default before init, captured so it can be given the rare unhandled
     * case.
     */
    private Thread.UncaughtExceptionHandler exceptionHandler;
    //CrashHandler的实例
    private static CrashHandler instance;
    //程序的Context对象
    private Context context;

    /**
     * Set in init; used to report how long the app ran before crashing.
     */
    private long startTime;
    //获取CrashHandler实例，单例模式
    public static CrashHandler getInstance(){
        if(instance == null)
            instance = new CrashHandler();
        return instance;
    }

    public void init(Context context){
        this.context = context;
        startTime = System.currentTimeMillis();
        exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        if(!handleException(ex) && exceptionHandler != null){
            exceptionHandler.uncaughtException(t, ex);
        }else {
            try {
                // Gives the toast thread and the report time to run before the process ends.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // ignore
            }
            System.exit(0);
        }
    }

    private boolean handleException(Throwable ex) {
        if(ex == null)
            return false;
        // The toast runs on a fresh thread with its own Looper, which a Toast needs. Looper.loop()
        // then keeps that thread alive until the exit.
        new Thread(){
            @Override
            public void run() {
                super.run();
                Looper.prepare();
                Toast.makeText(context,"出现未知异常", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        Log.d(TAG, Log.getStackTraceString(ex));
        // Stays empty if building the JSON fails, and checkCrashInfo then skips the report.
        String crashMsg = "";
        try {
            crashMsg = getTraceInfo(ex);
        } catch (JSONException e) {
            Log.e(TAG, "handleException: ");
        }
        checkCrashInfo(crashMsg);
        return true;
    }

    private void checkCrashInfo(String crashMsg) {
        if (!TextUtils.isEmpty(crashMsg)) {
            long currentTimeMillis = System.currentTimeMillis();
            // Uptime is sent as a millisecond string, the crash time minus startTime.
            Report.reportCrash(String.valueOf(currentTimeMillis - startTime), crashMsg);
        }
    }

    private static String getTraceInfo(Throwable e) throws JSONException {
        // Uses the direct cause when there is one, one level deep, otherwise the exception itself.
        Throwable tr = e.getCause() == null ? e : e.getCause();

        StackTraceElement[] stacks = tr.getStackTrace();
        int sizes = stacks.length;
        // Caps output at five frames: a 12-frame trace reports frames 0 to 4.
        if (sizes > 5) {
            sizes = 5;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < sizes; i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("class", stacks[i].getClassName());
            jsonObject.put("method", stacks[i].getMethodName());
            jsonObject.put("line", stacks[i].getLineNumber());
            // The exception's string is repeated in every frame object, not stored once.
            jsonObject.put("Exception", tr.toString());
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();

    }
}
