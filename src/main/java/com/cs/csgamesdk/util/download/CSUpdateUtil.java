/*
 * Asks the update server whether the game must be force-updated and passes the answer to a
 * CSCallback. checkUpdate runs an AsyncTask that posts device, channel and version fields from
 * buildParams as a form body. The background step returns the package URL only when both code and
 * need_force are "1", and null on any other reply or error. Back on the main thread, if no
 * download has begun yet, it deletes any APK of the same name in the file4366 folder that
 * DownUtils uses. It then reports whether the update should go through a browser.
 */
package com.cs.csgamesdk.util.download;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.SdkPropertiesUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CSUpdateUtil {


    /**
     * Static, so it keeps its value between checks. It is rewritten only when a forced update is
     * returned; otherwise the previous answer decides the callback code.
     */
    private static String switchUpdateType = null;//服务端返回的 is_browser，"1" 表示通过浏览器更新

    public static void checkUpdate(final Activity activity, final String gameId, final CSCallback<String> callback) {

        // A one-element array, so the anonymous AsyncTask can assign the result.
        final String[] apkPath = {null};
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                try {
                    String urlPath = "https://update.example/CustomApi/getItem?api_code=forceUpdate";

                    URL url = new URL(urlPath);
                    URLConnection urlConnection = url.openConnection();
                    HttpURLConnection conn = (HttpURLConnection) urlConnection;
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setDoOutput(true);
                    conn.connect();
                    Map<String, Object> paramMap = buildParams(activity, gameId);
                    String param = prepareParam(paramMap);
                    L.e("tag", "url：" + urlPath + param);

                    DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
                    //写参数
                    outputStream.write(param.getBytes(StandardCharsets.UTF_8));
                    outputStream.flush();
                    outputStream.close();
                    // Any status other than 200 yields null, the same result as no update.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        byte[] result = readStream(in);
                        String json = new String(result, StandardCharsets.UTF_8);
                        Log.e("tag", "更新数据返回：" + json);
                        JSONObject object = new JSONObject(json);
                        String code = object.getString("code");
                        if ("1".equals(code)) {
                            String need_force = object.getJSONObject("data").getString("need_force");
                            if ("1".equals(need_force)) {
                                JSONObject jsonObject = object.getJSONObject("data");
                                // is_browser and package_url are read only in the need_force
                                // branch. A missing field throws JSONException, which the catch
                                // below turns into null.
                                switchUpdateType = jsonObject.getString("is_browser");
                                apkPath[0] = jsonObject.getString("package_url");
                            } else {
                                apkPath[0] = null;
                            }
                        } else {
                            apkPath[0] = null;
                        }
                    } else {
                        apkPath[0] = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    apkPath[0] = null;
                }
                return apkPath[0];
            }


            @Override
            protected void onPostExecute(String s) {
                if (s != null) {
                    // isFrist defaults to true, and DownUtils sets it to false when it creates the
                    // download file. An existing file is therefore deleted only while the flag is
                    // still true.
                    boolean isFrist = (boolean) SharedPreferenceUtil.getPreference(activity, "isFrist", true);
                    if (isFrist) {
                        String filename = "update.apk";
                        // The file name is the last path segment of the URL, so ".../v2/game.apk"
                        // gives "game.apk". With no slash, "update.apk" is used, the same rule
                        // DownUtils follows.
                        int i = s.lastIndexOf("/");
                        if (i != -1) {
                            filename = s.substring(i + 1);
                        }
                        File rootFile = new File(Environment.getExternalStorageDirectory(), "file4366");
                        File apkFile = new File(rootFile, filename);
                        if (apkFile.exists()) {
                            apkFile.delete();
                        }
                    }
                }
                // Code 1 means update in-app, which also covers the no-update case where s is
                // null. Code 0 means is_browser was "1".
                if (!"1".equals(switchUpdateType)) {
                    callback.onSuccess(1, s);
                } else {
                    callback.onSuccess(0, s);
                }
            }
        }.execute();
    }



    public static HashMap<String, Object> buildParams(Context context, String gameId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("referer_param", StatisticsManager.getReferer(context));
        params.put("ad_param", StatisticsManager.getAdParam(context));
        params.put("platform", "android");
        params.put("device_imei", DeviceManager.getInstance().getImei(context));
        params.put("device_os", "Android " + Build.VERSION.RELEASE);
        params.put("device_brand", DevicesUtil.getBrand());
        params.put("device_model", Build.MODEL);
        params.put("device_network", NetWorkUtil.getNetworkType(context));
        params.put("game_id", gameId);
        // referer falls back to an empty string when the game params have none.
        params.put("referer", CSGameSDK.mGameParams.getReferer() == null ?
                "" : CSGameSDK.mGameParams.getReferer());
        params.put("sdk_version", SdkPropertiesUtil.getSDKVersionName(context));
        // The version code is turned into a string by concatenation, like the other values.
        params.put("apk_version_code", DevicesUtil.getVersionCode(context) + "");

        return params;
    }

    /**
     * Joins entries as key=value pairs separated by "&", in HashMap iteration order. Each value is
     * cast to String and appended as it is, and an empty map gives an empty body.
     */
    private static String prepareParam(Map<String, Object> paramMap) {
        StringBuffer sb = new StringBuffer();
        if (paramMap.isEmpty()) {
            return "";
        } else {
            for (String key : paramMap.keySet()) {
                String value = (String) paramMap.get(key);
                if (sb.length() < 1) {
                    sb.append(key).append("=").append(value);
                } else {
                    sb.append("&").append(key).append("=").append(value);
                }
            }

            return sb.toString();
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it. The whole
     * response is held in memory.
     */
    private static byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();//网页的二进制数据
        inStream.close();
        outStream.close();
        return data;
    }

}
