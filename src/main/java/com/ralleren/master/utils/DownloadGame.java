/*
 * Lets a WebView page start a game APK download. The page calls getGameUrl, which picks a file
 * name from the URL and deletes any file of that name in the public Downloads folder. It then
 * starts UpdateService with url and name extras.
 */
package com.ralleren.master.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.io.File;
import java.util.Random;

public class DownloadGame {
    private Activity activity;

    /**
     * File name chosen by the latest getGameUrl call.
     */
    private String apkName;

    public DownloadGame(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void getGameUrl(String gameurl) {
        if (!TextUtils.isEmpty(gameurl)) {
            try {
                // For php links the name comes from an &-separated piece containing url, using its
                // last path segment. The last matching piece wins, and without one the random
                // default stays. Example: the piece url=.../dir/game.apk gives game.apk.
                if (gameurl.contains("php")) {
                    // Default name is a random number from 0 to 99 in front of the fixed suffix
                    // 4366.apk. The catch below uses the same form.
                    apkName = new Random().nextInt(100) + "4366.apk";
                    String[] urlArr = gameurl.split("&");
                    for (String url : urlArr) {
                        if (url.contains("url")) {
                            apkName = url.split("/")[url.split("/").length - 1];
                        }
                    }
                } else {
                    apkName = gameurl.split("/")[gameurl.split("/").length - 1];
                }

            } catch (Exception e) {
                Log.e("tag", "游戏下载出错");
                Random random = new Random();
                apkName = random.nextInt(100) + "4366.apk";
            }
            String saveFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            File file = new File(saveFilePath, apkName);
            if (file.exists()) {
                file.delete();
                Log.e("tag", "存在文件");
            } else
                Log.e("tag", "不存在文件");
            Toast.makeText(activity,"正在下载",Toast.LENGTH_LONG).show();
            Intent intent = new Intent(activity, UpdateService.class);
            intent.putExtra("url", gameurl);
            intent.putExtra("name", apkName);
            activity.startService(intent);
        }
    }


}
