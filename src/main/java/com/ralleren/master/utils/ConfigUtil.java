package com.ralleren.master.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取游戏配置
 */
public class ConfigUtil {

    /**
     * yygame后台分配给游戏的id（Manifest中的MASTER_GAME_ID），没有时返回""
     */
    public static String getAppgameAppId(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            int gameId = appInfo.metaData == null ? 0 : appInfo.metaData.getInt("MASTER_GAME_ID");
            return gameId == 0 ? "" : String.valueOf(gameId);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
