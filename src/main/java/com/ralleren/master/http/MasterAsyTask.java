/*
 * Runs one HTTP request on a background thread and hands the body to a MasterHttpCallBack on the
 * main thread. doPost or doGET stores the callback and calls execute with the URL, the parameter
 * map and, for GET only, a third element. doInBackground uses that argument count to pick the
 * method and keeps trying, up to MAX_RETRY_TIME attempts, until a 200 body is read. onPostExecute
 * delivers the body to onResponse, or a null result to onCancel; onCancelled also reports
 * onCancel. The callback field is cleared after the first delivery, so it fires at most once.
 * After a 200 response from a URL that starts with MasterHttp.URL_LOGIN_VERIFY, the received
 * cookies are saved in AppPreference.
 */
package com.ralleren.master.http;

import android.os.AsyncTask;
import android.util.Log;

import com.ralleren.master.callback.MasterHttpCallBack;
import com.ralleren.master.contacts.Constant;
import com.ralleren.master.utils.AppPreference;
import com.ralleren.master.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 异步Http请求，失败时重试
 *
 */
public class MasterAsyTask extends AsyncTask<Object, Void, String> {
    /** TAG */
    private static final String TAG = "MasterSDK:JSMasterAsy";


    private MasterHttpCallBack callBack;


    private static final String SERVLET_POST = "POST";

    /**
     * Counts attempts, not retries: retryCount goes 0, 1, 2, so at most three requests are made.
     */
    private static final int MAX_RETRY_TIME = 3;
    private int retryCount;

    private static final int BUFFER_SIZE = 8192;

    /**
     * Milliseconds, applied through setConnectTimeout.
     */
    private static final int TIME_OUT = 15 * 1000;

    /**
     * 静态函数
     */
    public static MasterAsyTask newInstance() {
        return new MasterAsyTask();
    }

    /**
     * POST
     */
    public void doPost(String httpURL, Map<String, Object> paramMap,
                       MasterHttpCallBack callBack) {
        this.callBack = callBack;
        // A null map becomes an empty one, which prepareParam turns into an empty POST body.
        if (paramMap == null) {
            paramMap = new HashMap<String, Object>();
        }
        // An AsyncTask instance runs only once, so each request needs a fresh instance from
        // newInstance(); calling doPost or doGET again on the same instance throws
        // IllegalStateException.
        this.execute(httpURL, paramMap);
    }

    public void doGET(String httpURL, Map<String, Object> paramMap,
                      MasterHttpCallBack callBack) {
        this.callBack = callBack;
        if (paramMap == null) {
            paramMap = new HashMap<String, Object>();
        }
        // The third element only makes params.length 3, which selects the GET branch in
        // doInBackground.
        this.execute(httpURL, paramMap, "GET");
    }

    /**
     * Trace: a first attempt answered with 500 leaves the body null and retryCount at 1; a second
     * attempt answered with 200 sets the body and ends the loop. If the code is 200 but reading
     * the body throws, urlCode stays 200 and the loop ends with a null result.
     */
    @Override
    protected String doInBackground(Object... params) {
        String responseString = null;
        int urlCode = 0;
        while (responseString == null && urlCode != HttpURLConnection.HTTP_OK
                && retryCount < MAX_RETRY_TIME) {
            // 取消网络请求
            if (isCancelled()) {
                // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so this null
                // is never delivered.
                responseString = null;
                break;
            }

            try {
                // 使HttpURLConnection 记录cookies
                CookieManager manager = new CookieManager();
                // A new CookieManager is installed as the process-wide default on every attempt,
                // so the store read after a 200 holds only this attempt's cookies.
                manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                CookieHandler.setDefault(manager);

                URL url = new URL((String) params[0]);
                HttpURLConnection urlConn = (HttpURLConnection) url
                        .openConnection();
                // 增加cookie
                setCookie(urlConn);

                urlConn.setConnectTimeout(TIME_OUT);
                // POST
                if (params.length <= 2) {
                    urlConn.setDoOutput(true);
                    urlConn.setUseCaches(false);
                    urlConn.setRequestMethod(SERVLET_POST);
                    urlConn.setInstanceFollowRedirects(true);
                    urlConn.setRequestProperty("Charset", "UTF-8");
                    urlConn.connect();

                    // Values are appended as given, without URL encoding, so callers must encode
                    // any value that contains & or =.
                    String paramStr = prepareParam((HashMap<String, Object>) params[1]);

                    Log.d(TAG, "第" + retryCount + "次请求");
                    Log.d(TAG, "请求URL：" + url);
                    Log.i(TAG, "请求参数：" + ((HashMap<String, Object>) params[1]).keySet());

                    DataOutputStream dos = new DataOutputStream(
                            urlConn.getOutputStream());
                    dos.write(paramStr.getBytes("UTF-8"));
                    dos.flush();
                    dos.close();
                    // GET
                } else {
                    urlConn.setUseCaches(false);
                    urlConn.setRequestMethod("GET");
                    urlConn.setRequestProperty("Charset", "UTF-8");

                    urlConn.connect();
                }
                // 返回code
                urlCode = urlConn.getResponseCode();
                // 成功，则获取返回字符串
                if (urlCode == HttpURLConnection.HTTP_OK) {
                    CookieStore store = manager.getCookieStore();

                    // Cookies are saved before the body is read, so they are kept even if the read
                    // then fails.
                    responseUpdateCookieHttpURL(store, (String) params[0]);

                    byte[] data = readStream(urlConn.getInputStream());
                    responseString = new String(data, "UTF-8");
                    Log.i(TAG, "请求成功，返回" + data.length + "字节");
                } else {
                    LogUtil.e("请求失败:" + urlCode);
                }
            } catch (ProtocolException e) {
                // ProtocolException is an IOException, so it has to be caught before the
                // IOException clause. Every failure falls through to retryCount += 1 and the next
                // attempt.
                Log.e("MasterSDK", "JSMasterAsyTask-ProtocolException");
                responseString = null;
            } catch (IOException e) {
                Log.e("MasterSDK", "JSMasterAsyTask-IOException:" + e.toString());

            } catch (Exception e) {
                Log.e("MasterSDK", "JSMasterAsyTask-Exception" + e.toString());
                responseString = null;
            }
            retryCount += 1;
        }

        return responseString;
    }

    /**
     * A null result, meaning every attempt failed, reaches onCancel, so to callers a failure looks
     * the same as a cancellation.
     */
    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if (callBack != null && !isCancelled()) {
            LogUtil.i("Execute：" + response);
            if (response != null)
                callBack.onResponse(response);
            else
                callBack.onCancel();
            callBack = null;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (callBack != null) {
            Log.e("MasterSDK", "网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
    }

    /**
     * 根据Map初始化请求参数
     */
    private static String prepareParam(Map<String, Object> paramMap) {
        // Joins the entries as key=value pairs separated by &, so {a=1, b=x} gives "a=1&b=x". The
        // order follows the map's iteration order, and an empty map gives "".
        StringBuffer sb = new StringBuffer();
        if (paramMap.isEmpty()) {
            return "";
        }
        Iterator it = paramMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            Object value = paramMap.get(key);
            if (sb.length() < 1) {
                sb.append(key).append("=").append(value);
            } else {
                sb.append("&").append(key).append("=").append(value);
            }
        }
        return sb.toString();
    }

    /**
     * Reads 1024-byte chunks until read returns -1, then closes both streams.
     */
    private static byte[] readStream(InputStream inputStream)
            throws IOException {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        byte[] data = baos.toByteArray();
        inputStream.close();
        baos.close();
        return data;
    }

    /**
     * 只需要在登录验证接口获取cookie
     */
    private void responseUpdateCookieHttpURL(CookieStore store, String urlpath) {
        // Only URLs that begin with MasterHttp.URL_LOGIN_VERIFY are handled. The cookies are
        // joined as name=value; pairs, for example sid=abc;uid=9;, and the result overwrites
        // Constant.LOGIN_COOKIE, which becomes "" when no cookie was received.
        List<HttpCookie> cookies = store.getCookies();
        boolean isFlag = false;

        StringBuffer sb = null;

        if (urlpath.startsWith(MasterHttp.URL_LOGIN_VERIFY)) {
            isFlag = true;
        }

        if (!isFlag) {
            return;
        }

        if (isFlag) {
            if (sb == null) {
                sb = new StringBuffer();
            }
            for (HttpCookie httpCookie : cookies) {
                String key = httpCookie.getName();
                String value = httpCookie.getValue();
                sb.append(key + "=" + value + ";");
            }
        }
        if (sb != null) {
            AppPreference.instance().putString(
                    Constant.LOGIN_COOKIE, sb.toString());
        }
    }

    private void setCookie(HttpURLConnection conn) {
    }

}
