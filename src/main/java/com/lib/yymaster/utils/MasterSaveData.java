/*
 * Holds one saved game-event snapshot: role, guild, zone and level details plus two display flags.
 * SharedPreferencesUtil.getSaveData builds an instance from a SharedPreferences file and returns
 * it to the caller. The class itself only stores values and does no checking. Absent strings
 * arrive as null, absent numbers as -1 and absent flags as true.
 */
package com.lib.yymaster.utils;

public class MasterSaveData {

    /**
     * Landscape flag taken from the configuration at save time. It reads as true when the key is
     * missing.
     */
    private boolean screen;
    /**
     * Debug flag taken from the configuration at save time, and likewise true when missing.
     */
    private boolean debug;
    /**
     * The call count passed to saveDate, which is also the suffix of the preferences file name. It
     * is -1 when absent.
     */
    private int count;
    /**
     * Text form of the game action object, while method holds the plain action name that was
     * passed in.
     */
    private String action;
    private String zoneName;
    private String zoneId;
    private String gender;
    private String method;
    private String professionId;
    private String profession;
    private String guildName;
    private String guildId;
    private String guildTitleId;
    private String guildTitleName;
    private String roleId;
    private String roleName;
    /**
     * Boxed so it can be null, but getSaveData always boxes a long read with default -1, so an
     * instance it returns carries a number here.
     */
    private Long roleCTime;
    private String vipLevel;
    private String gameLevel;
    private String userName;
    /**
     * The friend list as the single string built by the user info object, not a parsed collection.
     */
    private String friend;

    public String getAction() {
        return action;
    }

    public int getCount() {
        return count;
    }

    public String getProfessionId() {
        return professionId;
    }

    public String getProfession() {
        return profession;
    }

    public String getGuildName() {
        return guildName;
    }

    public String getGuildId() {
        return guildId;
    }

    public String getGuildTitleId() {
        return guildTitleId;
    }

    public String getGuildTitleName() {
        return guildTitleName;
    }

    public String getGender() {
        return gender;
    }

    public String getUserName() {
        return userName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public Long getRoleCTime() {
        return roleCTime;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getFriend() {
        return friend;
    }

    public String getMethod() {
        return method;
    }

    /**
     * True means landscape, because the value is saved from the configuration's isLandscape
     * result.
     */
    public boolean isScreen() {
        return screen;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildTitleId(String guildTitleId) {
        this.guildTitleId = guildTitleId;
    }

    public void setGuildTitleName(String guildTitleName) {
        this.guildTitleName = guildTitleName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setRoleCTime(Long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setScreen(boolean screen) {
        this.screen = screen;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

}
