// Stand-in for the OpenInstall attribution SDK (an outside service, not served): no attribution server here.
// An install reports the link that first opened the app (the launch intent seen at the first init of this process),
// nothing when it was opened from the launcher; a wake-up reports the link that opened the app. Either one hands on the
// link's channelCode and its query as the data.
package com.fm.openinstall;

import android.app.Activity;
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
    private static AppData sInstall = appData(null);

    public static void init(Context context) {
        if (sContext != context.getApplicationContext()) {
            sInstall = appData(context instanceof Activity ? ((Activity) context).getIntent().getData() : null);
        }
        sContext = context.getApplicationContext();
    }

    public static void getInstall(final AppInstallAdapter adapter) {
        final AppData install = sInstall;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                adapter.onInstall(install);
            }
        });
    }

    public static boolean getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        Uri uri = intent == null ? null : intent.getData();
        if (sContext == null || uri == null || adapter == null) return false;
        adapter.onWakeUp(appData(uri));
        return true;
    }

    private static AppData appData(Uri uri) {
        String channel = uri == null ? null : uri.getQueryParameter("channelCode");
        String query = uri == null ? null : uri.getEncodedQuery();
        return new AppData(channel == null ? "" : channel, query == null ? "" : query);
    }
}
