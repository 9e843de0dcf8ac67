/*
 * Keeps a list of candidate hosts in cshostfile.json in the app files directory, copied once from
 * the asset of the same name. Each entry has a url and a boolean state marking the active one.
 * getHost returns the active url. When the caller passes the active url as its current host, it
 * moves to the next entry, wrapping to the first, and rewrites the file on a background thread.
 * initHostConf must run first with a Context, because getHost returns an empty string while the
 * stored Context is null.
 */
package com.ralleren.master.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多host管理
 */
public final class HostFreeze {

    private HostFreeze() {

    }

    private static String HOSTFILE = "cshostfile.json";
    /**
     * Set by initHostConf and used for every later file access.
     */
    private static Context mContext;

    public static void initHostConf(Context context) {
        try {
            mContext = context;
            File file = new File(context.getFilesDir(), HOSTFILE);
            // An existing copy is never overwritten, so later changes to the asset do not reach
            // it.
            if (!file.exists()) {
                InputStream is = context.getAssets().open(HOSTFILE);
                FileOutputStream os = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.flush();
                os.close();
                is.close();
            }
        } catch (Exception e) {
            LogUtil.d(e.toString());
        }
    }

    /**
     * Marks as active only the entries whose url equals newurl, then writes the whole array back
     * as UTF-8 on a new thread. It changes the caller's array in place.
     */
    private static void updateHostState(final JSONArray jsonArray, final String newurl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String url = object.getString("url");
                        if (url.equals(newurl)) {
                            object.put("state", true);
                        } else {
                            object.put("state", false);
                        }
                    } catch (JSONException e) {
                        LogUtil.d(e.toString());
                    }
                }

                try {
                    File file = new File(mContext.getFilesDir(), HOSTFILE);
                    FileOutputStream fos = new FileOutputStream(file);
                    OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
                    osw.write(jsonArray.toString());
                    osw.flush();
                    osw.close();
                } catch (Exception e) {
                    LogUtil.d(e.toString());
                }
            }
        }).start();
    }

    /**
     * Records the currHost from the most recent getHost call.
     */
    public static String oldUrl;

    public static String getHost(String currHost) {
        oldUrl = currHost;
        if (mContext == null) {
            return "";
        }
        File file = new File(mContext.getFilesDir(), HOSTFILE);
        if (file.isFile() && file.exists()) {
            Log.e("host", "存在文件");
            return getHostConfig(currHost);
        } else {
            Log.e("host", "不存在文件");
            // If the file has been removed, it is copied again from the asset before reading.
            initHostConf(mContext);
            return getHostConfig(currHost);
        }
    }

    private static String getHostConfig(String currHost) {
        File file = new File(mContext.getFilesDir(), HOSTFILE);
        int temp = -1;
        boolean ativate = false;
        if (file.exists() && file.isFile()) {
            try {
                FileInputStream fileIn = new FileInputStream(file);
                StringBuffer sb = new StringBuffer();
                byte[] bytes = new byte[1024];
                while ((temp = fileIn.read(bytes)) != -1) {
                    sb.append(new String(bytes, 0, temp));
                }
                fileIn.close();
                LogUtil.e("MasterSDK", "host:" + sb.toString());
                JSONArray jsonArray = new JSONArray(sb.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // The first entry with state true decides the result. An entry without state
                    // makes getBoolean throw, and the method returns an empty string.
                    if (object.getBoolean("state")) {
                        if (TextUtils.isEmpty(currHost)) {
                            return object.getString("url");
                        }
                        // Example: entries A, B, C with B active and currHost B return C and mark
                        // C active. With C active and currHost C, the result wraps to A.
                        if (object.getString("url").equals(currHost)) {
                            if (i == jsonArray.length() - 1) {
                                updateHostState(jsonArray, jsonArray.getJSONObject(0).getString("url"));
                                return jsonArray.getJSONObject(0).getString("url");
                            }
                            updateHostState(jsonArray, jsonArray.getJSONObject(i + 1).getString("url"));
                            return jsonArray.getJSONObject(i + 1).getString("url");
                        }
                        // A currHost that differs from the active url leaves the file unchanged
                        // and returns the active url.
                        return object.getString("url");
                    }
                }
                // Reached only when no entry is active, and the first entry is then activated and
                // returned. An empty array makes getJSONObject(0) throw, giving an empty string.
                if (!ativate) {
                    Log.e("host", "不存在激活url");
                    String url = jsonArray.getJSONObject(0).getString("url");
                    updateHostState(jsonArray, url);
                    return url;
                }
            } catch (Exception e) {
                LogUtil.d(e.toString());
            }
        }
        return "";
    }

}
