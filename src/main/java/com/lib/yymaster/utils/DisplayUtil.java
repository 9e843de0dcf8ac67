package com.lib.yymaster.utils;

import android.content.Context;

import com.ralleren.master.utils.DesityUtil;

public class DisplayUtil {

    public static int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        return DesityUtil.getStatusBarHeight(context);
    }
}
