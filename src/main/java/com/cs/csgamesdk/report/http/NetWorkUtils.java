/*
 * Performs blocking HTTP GET and POST calls with HttpURLConnection and reads the whole response
 * body as UTF-8 text. Each request method returns the status code and reports its outcome through
 * an optional ReferenceType: the body goes into value on a 200, and any exception, including one
 * for a non-200 status, goes into exception. The two Host variants can send a Host header that
 * differs from the URL's host, and the HTTPS GET variant checks the certificate against that same
 * name. A static block sets a system property once for all of these calls.
 */
package com.cs.csgamesdk.report.http;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class NetWorkUtils {
    private static final String TAG = "gamesdk:NetWork";

    static {
        // Runs once when the class loads. The JDK's HttpURLConnection drops restricted headers
        // such as Host unless this property is true, and the Host variants below rely on that
        // wherever that implementation is in use.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");

    }

    /**
     * Returns -1 when the failure comes before any status arrives, such as a malformed path or a
     * refused connection. Otherwise it returns the status even when it is not 200, so a 404
     * returns 404 with result.exception set and result.value unchanged. The timeout, in
     * milliseconds, applies separately to connecting and to each read.
     */
    public static int httpGetRequest(String path, ReferenceType<String> result, int timeOut) {
        int responseCode = -1;
        InputStream is = null;
        ByteArrayOutputStream bao = null;

        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("referer", "http://mlapi.gamesdk.example");
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.connect();

            responseCode = conn.getResponseCode();
            // Throwing here sends a non-200 status into the shared catch, so the caller gets both
            // the code and an exception instead of an error body.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new Exception("网络错误:" + responseCode);
            }

            is = conn.getInputStream();
            bao = new ByteArrayOutputStream();

            byte[] data = new byte[2048];
            int nRead;
            // Copies in 2048-byte chunks until read returns -1 at end of stream. The whole body is
            // held in memory before decoding, so a multi-byte UTF-8 character split across two
            // chunks still decodes correctly.
            while ((nRead = is.read(data)) > 0) {
                bao.write(data, 0, nRead);
            }
            String sResult = new String(bao.toByteArray(), "UTF-8");

            // A null holder is allowed; the body is then read and discarded, and only the status
            // reaches the caller.
            if (result != null) {
                result.value = sResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null) {
                result.exception = e;
            }
        } finally {
            // Closing can throw, so each stream is closed in its own try so that one failure does
            // not skip the other. Both stay null if the request failed before the body was read.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bao != null) {
                try {
                    bao.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return responseCode;
    }

    /**
     * Works like httpGetRequest, except that when needhost is true and hostip is non-empty it
     * sends hostip as the Host header, so the path can name one server address while the request
     * is addressed to another host name. With needhost false or hostip empty it behaves like
     * httpGetRequest.
     */
    public static int httpGetHostRequest(String path,boolean needhost , String hostip,ReferenceType<String> result, int timeOut) {
        int responseCode = -1;
        InputStream is = null;
        ByteArrayOutputStream bao = null;

        try {
            URL url = new URL(path);
            HttpURLConnection conn;
            // The protocol is compared in upper case, so https, HTTPS or Https all take this
            // branch, and the cast to HttpsURLConnection is only reached for https URLs.
            if ("HTTPS".equals(url.getProtocol().toUpperCase())) {
                final String verifyHost = needhost && !TextUtils.isEmpty(hostip) ? hostip : url.getHost();
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                https.setHostnameVerifier(new HostnameVerifier() {// 设置主机名验证
                    // Ignores the hostname argument and passes verifyHost to the default verifier,
                    // so the certificate is matched against the same name that goes in the Host
                    // header.
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // 按实际请求的域名校验证书
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(verifyHost, session);
                    }
                });
                conn = https;
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

            conn.setRequestProperty("referer", "http://mlapi.gamesdk.example");
            if(needhost&& !TextUtils.isEmpty(hostip)){
                conn.setRequestProperty("Host",hostip);
            }
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.connect();

            responseCode = conn.getResponseCode();
            Log.e(TAG, "httpGetHostRequest: " + responseCode);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new Exception("网络错误:" + responseCode);
            }

            is = conn.getInputStream();
            bao = new ByteArrayOutputStream();

            byte[] data = new byte[2048];
            int nRead;
            while ((nRead = is.read(data)) > 0) {
                bao.write(data, 0, nRead);
            }
            String sResult = new String(bao.toByteArray(), "UTF-8");

            if (result != null) {
                result.value = sResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null) {
                result.exception = e;
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bao != null) {
                try {
                    bao.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return responseCode;
    }

    /**
     * Sends postData as a POST body when it is non-null. With null postData no method is set, so
     * the connection keeps its default GET and sends no body. The return value and holder handling
     * match httpGetRequest.
     */
    public static int httpPostRequest(String path, byte[] postData, ReferenceType<String> result,int timeOut) {
        int responseCode = -1;
        InputStream is = null;
        ByteArrayOutputStream bao = null;

        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestProperty("referer", "http://mlapi.gamesdk.example");
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // setDoOutput and setRequestMethod must be called before getOutputStream, which opens
            // the connection; the later connect call then has nothing left to do.
            if (postData != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                os.write(postData);
                os.close();
            }
            conn.connect();

            responseCode = conn.getResponseCode();
            Log.e(TAG, "httpPostRequest: " + responseCode);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new Exception("网络异常：" + responseCode);
            }

            is = conn.getInputStream();
            bao = new ByteArrayOutputStream();

            byte[] data = new byte[2048];
            int nRead;
            while ((nRead = is.read(data)) > 0) {
                bao.write(data, 0, nRead);
            }
            String sResult = new String(bao.toByteArray(), "UTF-8");

            if (result != null) {
                result.value = sResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null) {
                result.exception = e;
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bao != null) {
                try {
                    bao.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return responseCode;
    }

    /**
     * Combines the POST flow of httpPostRequest with the optional Host header of
     * httpGetHostRequest. Unlike both, it sets no referer header and installs no hostname verifier
     * of its own.
     */
    public static int httpPostHostRequest(String path, byte[] postData,boolean needhost , String hostip, ReferenceType<String> result,int timeOut) {
        int responseCode = -1;
        InputStream is = null;
        ByteArrayOutputStream bao = null;

        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            // Must be set before the body is written, because headers can no longer be changed
            // once getOutputStream opens the connection.
            if(needhost&& !TextUtils.isEmpty(hostip)){
                conn.setRequestProperty("Host",hostip);
            }
            conn.setDoInput(true);
            conn.setUseCaches(false);
            if (postData != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                os.write(postData);
                os.close();
            }
            conn.connect();

            responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new Exception("网络异常：" + responseCode);
            }

            is = conn.getInputStream();
            bao = new ByteArrayOutputStream();

            byte[] data = new byte[2048];
            int nRead;
            while ((nRead = is.read(data)) > 0) {
                bao.write(data, 0, nRead);
            }
            String sResult = new String(bao.toByteArray(), "UTF-8");

            if (result != null) {
                result.value = sResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null) {
                result.exception = e;
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bao != null) {
                try {
                    bao.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return responseCode;
    }

    public static void trustAllHosts() {
        // Create a trust manager that does not validate certificate chains
        final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[]{};
            }
        }};
        // Install the all-trusting trust manager
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
