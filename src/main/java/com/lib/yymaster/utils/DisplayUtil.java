/*
 * Thin wrappers: dp conversion delegates to the badge view's `dp2px` (round to nearest) and the
 * status bar height to `DesityUtil`.
 */
package com.lib.yymaster.utils;

import android.content.Context;

import com.ralleren.master.utils.DesityUtil;

public class DisplayUtil {

    public static int dip2px(Context context, int dp) {
        return com.cs.csgamesdk.widget.badgeview.DisplayUtil.dp2px(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        return DesityUtil.getStatusBarHeight(context);
    }
}
