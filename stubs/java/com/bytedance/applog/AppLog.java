// Stand-in for the bytedance AppLog SDK (com.bytedance.applog, not served): a plain stand-in, the members the game SDK
// calls only. No event leaves the machine: what the SDK would send is kept in AppLog.events for a run to read.
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppLog {

    /** Every event the SDK would have sent, as "name {params}", in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static InitConfig config;
    private static String userUniqueId;

    private AppLog() {
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init", "aid=" + initConfig.getAid() + ", channel=" + initConfig.getChannel());
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static void onResume(Context context) {
        if (config != null) log("launch", "");
    }

    public static void onPause(Context context) {
        if (config != null) log("terminate", "");
    }

    static void log(String name, String params) {
        if (config == null) return; // not initialised: the real SDK drops events too
        String event = name + " {" + params + (userUniqueId == null ? "" : ", user_unique_id=" + userUniqueId) + "}";
        events.add(event);
        if (config.getLogger() != null) config.getLogger().log(event, null);
    }
}
