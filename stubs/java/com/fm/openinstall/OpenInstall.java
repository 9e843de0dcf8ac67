// Stand-in for the OpenInstall attribution SDK (an outside service, not served): no attribution server here.
// An install reports no channel and no data; a wake-up reports the query of the link that opened the app.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void getInstall(final AppInstallAdapter adapter) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                adapter.onInstall(new AppData("", ""));
            }
        });
    }

    public static boolean getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        Uri uri = intent == null ? null : intent.getData();
        if (sContext == null || uri == null || adapter == null) return false;
        String channel = uri.getQueryParameter("channelCode");
        adapter.onWakeUp(new AppData(channel == null ? "" : channel, uri.getEncodedQuery() == null ? "" : uri.getEncodedQuery()));
        return true;
    }
}
