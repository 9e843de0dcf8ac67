/*
 * Keeps the channel referer and ad parameter in shared preferences. The static getters read the
 * saved value, fall back to AppUtil's meta value under the same key, and finally to an empty
 * string. The setters go through the singleton instance.
 */
package com.cs.csgamesdk.sdk;

import android.content.Context;

import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

public class StatisticsManager {
    private static StatisticsManager statisticsManager = null;

    public static StatisticsManager getInstance() {
        if (statisticsManager == null) {
            synchronized (StatisticsManager.class) {
                if (statisticsManager == null) {
                    statisticsManager = new StatisticsManager();
                }
            }
        }
        return statisticsManager;
    }

    public static String getReferer(Context context) {
        String referer = (String) SharedPreferenceUtil.getPreference(context, "channel", "");
        // Example: with nothing saved under "channel", the meta value is used; if that is also
        // null, "" is returned, so callers never receive null.
        if (referer == null || "".equals(referer)) {
            referer = AppUtil.getMetaValue(context, "channel");
        }
        if (referer == null) {
            referer = "";
        }
        return referer;
    }

    public static String getAdParam(Context context) {
        String ad_param = (String) SharedPreferenceUtil.getPreference(context, "ad_param", "");
        if (ad_param == null || "".equals(ad_param)) {
            ad_param = AppUtil.getMetaValue(context, "ad_param");
        }
        if (ad_param == null) {
            ad_param = "";
        }
        return ad_param;
    }

    /**
     * Saving an empty string makes getReferer fall back to the meta value again.
     */
    public void setReferer(Context context, String newReferer) {
        SharedPreferenceUtil.savePreference(context, "channel", newReferer);
    }

    public void setAdParam(Context context, String adParam) {
        SharedPreferenceUtil.savePreference(context, "ad_param", adParam);
    }
}
