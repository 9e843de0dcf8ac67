/*
 * Records a game event with the player's role details in a private SharedPreferences file, and
 * reads such a file back into a MasterSaveData. Writing appends the call count to the action to
 * form the file name, while reading uses the given name as is, so a reader passes that combined
 * name. Empty names show a toast and do nothing.
 */
package com.lib.yymaster.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralleren.master.contacts.MasterGameAction;
import com.ralleren.master.entity.MasterConfig;
import com.ralleren.master.entity.user.MasterPlatformSubUserInfo;
import com.ralleren.master.utils.LogUtil;

public class SharedPreferencesUtil {

    public static void saveDate(Context context, String action, int count, MasterGameAction gameAction, MasterPlatformSubUserInfo userInfo) {
        if (TextUtils.isEmpty(action)) {
            Toast.makeText(context, "方法名不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        // For action login and count 3 the file is login3, so each count gets its own file instead
        // of overwriting the last.
        SharedPreferences sp = context.getSharedPreferences(action + count, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("method", action);
        // The action object is stored only as its text form.
        editor.putString("action", gameAction.toString());
        editor.putInt("count", count);
        editor.putString("professionId", userInfo.getProfessionId());
        editor.putString("profession", userInfo.getProfession());
        editor.putString("guildName", userInfo.getGuildName());
        editor.putString("guildId", userInfo.getGuildId());
        editor.putString("guildTitleId", userInfo.getGuildTitleId());
        editor.putString("guildTitleName", userInfo.getGuildTitleName());
        editor.putString("gender", userInfo.getGender());
        editor.putString("userName", userInfo.getUserName());
        editor.putString("roleName", userInfo.getRoleName());
        editor.putString("roleId", userInfo.getRoleId());
        editor.putString("gameLevel", userInfo.getGameLevel());
        editor.putString("zoneId", userInfo.getZoneId());
        editor.putString("zoneName", userInfo.getZoneName());
        // Stored as a primitive long, so the user info must supply a value.
        editor.putLong("roleCTime", userInfo.getRoleCTime());
        editor.putString("vipLevel", userInfo.getVipLevel());
        editor.putString("friend", userInfo.buildQihoo360FriendList());
        // Fresh MasterConfig objects are queried for the landscape and debug flags at save time.
        editor.putBoolean("screen", new MasterConfig().isLandscape());
        editor.putBoolean("debug", new MasterConfig().isDebug());
        editor.commit();
        LogUtil.e("提交数据成功：" + editor.commit());
    }

    /**
     * Opens the file named exactly by action, e.g. login3 for data saved with action login and
     * count 3.
     */
    public static MasterSaveData getSaveData(Context context, String action) {
        if (TextUtils.isEmpty(action)) {
            Toast.makeText(context, "方法名不能为空", Toast.LENGTH_LONG).show();
            // Callers must handle this null for an empty name.
            return null;
        }
        MasterSaveData saveData = new MasterSaveData();
        SharedPreferences sp = context.getSharedPreferences(action, Context.MODE_PRIVATE);
        saveData.setAction(sp.getString("action", null));
        // The count is -1 when the key is missing.
        saveData.setCount(sp.getInt("count", -1));
        saveData.setProfessionId(sp.getString("professionId", null));
        saveData.setProfession(sp.getString("profession", null));
        saveData.setGuildName(sp.getString("guildName", null));
        saveData.setGuildId(sp.getString("guildId", null));
        saveData.setGuildTitleId(sp.getString("guildTitleId", null));
        saveData.setGuildTitleName(sp.getString("guildTitleName", null));
        saveData.setGender(sp.getString("gender", null));
        saveData.setUserName(sp.getString("userName", null));
        saveData.setRoleName(sp.getString("roleName", null));
        // -1 stands for an absent creation time.
        saveData.setRoleCTime(sp.getLong("roleCTime", -1));
        saveData.setRoleId(sp.getString("roleId", null));
        saveData.setGameLevel(sp.getString("gameLevel", null));
        saveData.setZoneId(sp.getString("zoneId", null));
        saveData.setZoneName(sp.getString("zoneName", null));
        saveData.setVipLevel(sp.getString("vipLevel", null));
        saveData.setFriend(sp.getString("friend", null));
        saveData.setMethod(sp.getString("method", null));
        // Both flags default to true when nothing was saved.
        saveData.setScreen(sp.getBoolean("screen", true));
        saveData.setDebug(sp.getBoolean("debug", true));
        LogUtil.e("提取数据：" + saveData.toString());
        return saveData;
    }
}
