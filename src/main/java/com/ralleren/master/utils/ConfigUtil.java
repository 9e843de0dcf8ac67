/*
 * Thin pass-throughs to ReportUtil for the game id and the channel id. There is no caching or
 * fallback here, so callers get whatever ReportUtil returns.
 */
package com.ralleren.master.utils;

import android.content.Context;

import com.cs.csgamesdk.report.ReportUtil;

/**
 * 读取游戏配置（同游戏SDK）
 */
public class ConfigUtil {

    /**
     * yygame后台分配给游戏的id（Manifest中的MASTER_GAME_ID），没有时返回""
     */
    public static String getAppgameAppId(Context context) {
        return ReportUtil.getGameIdFromUnion(context);
    }

    /**
     * 渠道标识（referer）
     */
    public static String getChannelId(Context context) {
        return ReportUtil.getChannelId(context);
    }
}
