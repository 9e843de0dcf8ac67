/*
 * Reads the usdk.json asset into a string, parses it, then initialises WeChat and then KSSDK, each
 * only when its named object is present. Any read or parse failure is logged and stops all
 * initialisation.
 */
package uSDK;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import uSDK.apis.kssdk.KSSDK;
import uSDK.apis.wechat.WeChat;

/**
 * 按 assets/usdk.json 初始化各SDK
 */
public class SDKManager {
    private static final String CONFIG = "usdk.json";

    public static void init(Application app) {
        JSONObject config;
        try {
            InputStream in = app.getAssets().open(CONFIG);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Copies the asset in 1024-byte chunks until read signals the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            // Decodes the bytes as UTF-8 before parsing them as JSON.
            config = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("SDKManager", "read " + CONFIG + " failed: " + e);
            return;
        }
        JSONObject d = config.optJSONObject("WeChat");
        // A missing or non-object WeChat entry skips only that SDK; KSSDK is still checked.
        if (d != null) WeChat.init(app, new SDKInfo(d));
        d = config.optJSONObject("KSSDK");
        if (d != null) KSSDK.init(app, new SDKInfo(d));
    }
}
