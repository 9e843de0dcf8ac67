/*
 * Reads the screen width and height in pixels from the context's display metrics, and looks up the
 * system status-bar height by its resource name.
 */
package com.ralleren.master.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class DesityUtil {

    public static int getWidthMetrics(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightMetrics(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so the height then falls back to
        // 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
