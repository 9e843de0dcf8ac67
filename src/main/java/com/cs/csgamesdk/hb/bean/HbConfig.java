/*
 * Holds one process-wide set of feature switches and withdrawal settings, filled from a server
 * JSON object. initHbConfig writes every field of the shared instance from that object and then
 * reports success through the callback. Readers should query getInstance() only after that
 * callback fires; before it, the booleans read false and the strings and amount list are null.
 * getAmounts turns the withdrawal limit object into an ascending list of floats. Each later
 * initHbConfig call overwrites all fields of the same instance.
 */
package com.cs.csgamesdk.hb.bean;

import android.text.TextUtils;

import com.cs.csgamesdk.util.listener.IHttpCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class HbConfig {
    private boolean txOpen;
    private String txNewer;
    private String txTimes;
    private boolean hbOpen;
    private boolean shareOpen;
    private boolean codeOpen;
    private boolean shareTaskOpen;
    private boolean newerTaskOpen;
    private boolean giftTaskOpen;
    private boolean payTaskOpen;
    private boolean levelTaskOpen;
    private List<Float> txAmounts;

    /**
     * Shared instance, created on the first getInstance() call and returned by every later call.
     */
    private static HbConfig instance;

    public static HbConfig getInstance() {
        if (instance == null) {
            instance = new HbConfig();
        }
        return instance;
    }

    /**
     * Requires data to contain a withdrawal object that itself holds a limit object, and requires
     * a non-null callBack, since neither is checked. Each switch is on only when its value reads
     * as "1" through optString, so both the string "1" and the number 1 turn it on, and a missing
     * key leaves it off.
     */
    public static void initHbConfig(JSONObject data, IHttpCallback callBack) {
        HbConfig hbConfig = HbConfig.getInstance();
        hbConfig.setTxOpen("1".equals(data.optJSONObject("withdrawal").optString("switch")));
        hbConfig.setTxNewer(data.optJSONObject("withdrawal").optString("newer"));
        hbConfig.setTxTimes(data.optJSONObject("withdrawal").optString("times"));
        hbConfig.setTxAmounts(getAmounts(data.optJSONObject("withdrawal").optJSONObject("limit")));
        hbConfig.setHbOpen("1".equals(data.optString("redbagSwitch")));
        hbConfig.setShareOpen("1".equals(data.optString("shareSwitch")));
        hbConfig.setCodeOpen("1".equals(data.optString("codeSwitch")));
        hbConfig.setShareTaskOpen("1".equals(data.optString("shareTaskSwitch")));
        hbConfig.setNewerTaskOpen("1".equals(data.optString("newerTaskSwitch")));
        hbConfig.setGiftTaskOpen("1".equals(data.optString("giftTaskSwitch")));
        hbConfig.setPayTaskOpen("1".equals(data.optString("payTaskSwitch")));
        hbConfig.setLevelTaskOpen("1".equals(data.optString("levelTaskSwitch")));
        callBack.onSuccess("");
    }

    /**
     * Reads keys "0" up to length()-1, so keys must run consecutively from "0". An absent or empty
     * entry becomes 10, and a non-numeric one throws NumberFormatException. Example:
     * {"0":"50","1":"","2":"20"} gives 50, 10, 20, which are sorted to [10.0, 20.0, 50.0].
     */
    private static List<Float> getAmounts(JSONObject jo) {
        List<Float> floats = new ArrayList<>();
        for (int i = 0; i < jo.length(); i++) {
            String st = jo.optString(String.valueOf(i));
            if (TextUtils.isEmpty(st)) st = "10";
            floats.add(Float.parseFloat(st));
        }
        Collections.sort(floats);
        return floats;
    }

    public boolean isTxOpen() {
        return txOpen;
    }

    public void setTxOpen(boolean txOpen) {
        this.txOpen = txOpen;
    }

    public String getTxNewer() {
        return txNewer;
    }

    public void setTxNewer(String txNewer) {
        this.txNewer = txNewer;
    }

    public List<Float> getTxAmounts() {
        return txAmounts;
    }

    public void setTxAmounts(List<Float> txAmounts) {
        this.txAmounts = txAmounts;
    }

    public String getTxTimes() {
        return txTimes;
    }

    public void setTxTimes(String txTimes) {
        this.txTimes = txTimes;
    }

    public boolean isHbOpen() {
        return hbOpen;
    }

    public void setHbOpen(boolean hbOpen) {
        this.hbOpen = hbOpen;
    }

    public boolean isShareOpen() {
        return shareOpen;
    }

    public void setShareOpen(boolean shareOpen) {
        this.shareOpen = shareOpen;
    }

    public boolean isCodeOpen() {
        return codeOpen;
    }

    public void setCodeOpen(boolean codeOpen) {
        this.codeOpen = codeOpen;
    }

    public boolean isShareTaskOpen() {
        return shareTaskOpen;
    }

    public void setShareTaskOpen(boolean shareTaskOpen) {
        this.shareTaskOpen = shareTaskOpen;
    }

    public boolean isNewerTaskOpen() {
        return newerTaskOpen;
    }

    public void setNewerTaskOpen(boolean newerTaskOpen) {
        this.newerTaskOpen = newerTaskOpen;
    }

    public boolean isGiftTaskOpen() {
        return giftTaskOpen;
    }

    public void setGiftTaskOpen(boolean giftTaskOpen) {
        this.giftTaskOpen = giftTaskOpen;
    }

    public boolean isPayTaskOpen() {
        return payTaskOpen;
    }

    public void setPayTaskOpen(boolean payTaskOpen) {
        this.payTaskOpen = payTaskOpen;
    }

    public boolean isLevelTaskOpen() {
        return levelTaskOpen;
    }

    public void setLevelTaskOpen(boolean levelTaskOpen) {
        this.levelTaskOpen = levelTaskOpen;
    }
}
