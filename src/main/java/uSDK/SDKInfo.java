/*
 * Wraps one JSON object of SDK settings. APPID is copied into a public field when the object is
 * built, and getDataInfo reads any key, giving "" when the key is absent.
 */
package uSDK;

import org.json.JSONObject;

/**
 * 一个SDK的配置: APPID 及其它参数 (assets/usdk.json 中该SDK的一项)
 */
public class SDKInfo {
    public String APPID;
    private final JSONObject data;

    public SDKInfo(JSONObject data) {
        this.data = data;
        this.APPID = data.optString("APPID");
    }

    public String getDataInfo(String key) {
        return data.optString(key);
    }
}
