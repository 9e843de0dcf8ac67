package com.ralleren.master.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载游戏（extra：url，name），完成后打开安装界面
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The intent is checked for null before any extra is read. Without a url there is nothing
        // to download, so only this start id is stopped.
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String name = intent.getStringExtra("name");
        if (TextUtils.isEmpty(name)) {
            name = url.substring(url.lastIndexOf("/") + 1);
        }
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        // Network and file work run on a plain thread. The result is posted to the main looper,
        // where the toast and the install screen are started.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // 15 s each for connecting and for reading. A timeout ends as an exception, so
                    // the user sees the error toast.
                    conn.setConnectTimeout(15 * 1000);
                    conn.setReadTimeout(15 * 1000);
                    // Any status other than 200 leaves ok false and writes nothing.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // The result of mkdirs is not checked; a missing folder surfaces as the
                        // FileOutputStream exception.
                        file.getParentFile().mkdirs();
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                        }
                        ok = true;
                    }
                } catch (Exception e) {
                    LogUtil.e("游戏下载出错:" + e);
                }
                final boolean done = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            install(UpdateService.this, file);
                        } else {
                            Toast.makeText(UpdateService.this, "网络出错", Toast.LENGTH_SHORT).show();
                        }
                        // stopSelf(startId) stops the service only if no later start arrived, so
                        // each download ends just its own start.
                        stopSelf(startId);
                    }
                });
            }
        }.start();
        // The service is not restarted after being killed, and a cut-off download is not resumed.
        return START_NOT_STICKY;
    }

    /**
     * 打开安装界面（7.0以上通过FileProvider）
     */
    public static void install(Context context, File apk) {
        // The authority must match a FileProvider declared as <package>.masterfileprovider whose
        // paths cover the file; otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".masterfileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
