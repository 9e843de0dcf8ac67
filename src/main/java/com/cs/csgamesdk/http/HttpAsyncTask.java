/*
 * Sends one form-encoded POST or query-string GET on the AsyncTask thread pool and hands the text
 * back to a callback on the main thread. doPost or doGet stores the URL, body and callback in
 * fields and then starts the task. doInBackground reads only those fields, and onPostExecute or
 * onCancelled reads the result and clears the callback. AsyncTask lets an instance execute once,
 * so each request needs its own newInstance(). A null result after all attempts reaches the
 * callback as onCancel.
 */
package com.cs.csgamesdk.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 异步Http请求，失败时重试；POST 为表单，GET 参数拼在链接后，回调在主线程
 */
public class HttpAsyncTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = "4366:HttpAsyncTask";

    /**
     * Attempts are counted from 0, so each request opens at most three connections.
     */
    private static final int MAX_RETRY_TIME = 3;

    /**
     * Milliseconds (15 seconds), applied to both connecting and reading on each attempt.
     */
    private static final int TIME_OUT = 15 * 1000;

    /**
     * 服务端返回的登录凭证失效 code
     */
    public static final String CODE_TOKEN_EXPIRED = "401";

    private String url;
    private String body;
    private boolean post;
    private CSMasterHttpCallBack callBack;
    /**
     * Set only by showLoading, so it stays null for GET requests and whenever no dialog is made;
     * dismissLoading relies on that null check.
     */
    private ProgressDialog loading;

    public static HttpAsyncTask newInstance() {
        return new HttpAsyncTask();
    }

    /**
     * @param loadingMsg 非空时请求期间显示加载框
     */
    public void doPost(Context context, String url, Map<String, Object> params, String loadingMsg, CSMasterHttpCallBack callBack) {
        // Fields are filled before executeOnExecutor, so the background thread finds them set when
        // doInBackground starts.
        this.url = url;
        // Only values are URL-encoded; keys are written as given.
        this.body = encodeParams(params);
        this.post = true;
        this.callBack = callBack;
        // The dialog is created on the calling thread before the task starts, so it can appear
        // while the request runs.
        showLoading(context, loadingMsg);
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends a GET with no loading dialog; body stays null, which is fine because only the POST
     * branch reads it.
     */
    public void doGet(Context context, String url, Map<String, Object> params, CSMasterHttpCallBack callBack) {
        String query = encodeParams(params);
        if (!TextUtils.isEmpty(query)) {
            // Picks the joiner: "a" gives "a?k=v", "a?x=1" gives "a?x=1&k=v", and "a?" or "a?x=1&"
            // take the query with no extra separator.
            url = url + (url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?") + query;
        }
        this.url = url;
        this.post = false;
        this.callBack = callBack;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showLoading(final Context context, final String msg) {
        // Needs a non-empty message and an Activity context, since a dialog window must belong to
        // an Activity; otherwise no dialog is made.
        if (TextUtils.isEmpty(msg) || !(context instanceof Activity)) {
            return;
        }
        loading = new ProgressDialog(context);
        loading.setMessage(msg);
        // Not cancelable, so only dismissLoading closes it.
        loading.setCancelable(false);
        // show() must run on the main thread, so calls from other threads post it there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loading.show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loading.show();
                }
            });
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        String response = null;
        // Stops at the first 200 response, after three attempts, or once the task is cancelled;
        // non-200 codes and exceptions both count as failed attempts.
        for (int retry = 0; response == null && retry < MAX_RETRY_TIME && !isCancelled(); retry++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);
                conn.setUseCaches(false);
                conn.setRequestProperty("Charset", "UTF-8");
                if (post) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    // The form body has to be written before getResponseCode, which completes the
                    // request and waits for the status.
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                } else {
                    conn.setRequestMethod("GET");
                }
                Log.d(TAG, "第" + retry + "次请求：" + url + (post ? " " + body : ""));
                // Only HTTP 200 is read; other codes, 204 included, count as failures and are
                // retried.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The body is decoded as UTF-8 whatever charset the server declares.
                    response = new String(readStream(conn.getInputStream()), "UTF-8");
                    Log.d(TAG, "返回：" + response);
                } else {
                    Log.e(TAG, "请求失败：" + conn.getResponseCode() + " " + url);
                }
            } catch (Exception e) {
                Log.e(TAG, "请求异常：" + e + " " + url);
            } finally {
                if (conn != null) {
                    // Every attempt closes its connection, failed ones included.
                    conn.disconnect();
                }
            }
        }
        // Null means every attempt failed or the task was cancelled before any success.
        return response;
    }

    /**
     * Runs on the main thread after doInBackground, unless the task was cancelled.
     */
    @Override
    protected void onPostExecute(String response) {
        // The dialog is closed before any callback, whatever the outcome.
        dismissLoading();
        if (callBack == null) {
            return;
        }
        // Failure after all retries is reported as onCancel, the same as a cancel; a 200 body with
        // JSON code "401" goes to onTokenExpired; anything else, including non-JSON text, goes to
        // onResponse.
        if (response == null) {
            callBack.onCancel();
        } else if (isTokenExpired(response)) {
            callBack.onTokenExpired(response);
        } else {
            callBack.onResponse(response);
        }
        // Cleared so the callback fires at most once per task.
        callBack = null;
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancel(), so this path closes the dialog
     * and reports onCancel.
     */
    @Override
    protected void onCancelled() {
        dismissLoading();
        if (callBack != null) {
            callBack.onCancel();
            callBack = null;
        }
    }

    private void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Example: {"code":"401"} and {"code":401} both return true, since optString turns the number
     * into text; a non-JSON body or a missing code returns false.
     */
    private static boolean isTokenExpired(String response) {
        try {
            return CODE_TOKEN_EXPIRED.equals(new JSONObject(response).optString("code"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Example: {a=1, b=x y} gives a=1&b=x+y in the map's iteration order; a null value is sent as
     * the text null, and a null map gives an empty string.
     */
    private static String encodeParams(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Reads in 1 KB chunks until end of stream, then closes the input.
     */
    private static byte[] readStream(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }
}
