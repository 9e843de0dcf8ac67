/*
 * Game role details with a report type. Each new PlayerInfo becomes the instance that getInstance
 * returns, so the most recently created object is the shared current role.
 */
package com.cs.csgamesdk.entity;

/**
 * 游戏角色信息；最近创建或提交的角色即当前角色（getInstance）
 */
public class PlayerInfo {

    /**
     * 角色上报类型
     */
    public enum TYPE {
        /**
         * CREATE_ROLE, ENTER_SERVER, UPGRADE, VIP and POWER, stored in type.
         */
        CREATE_ROLE, ENTER_SERVER, UPGRADE, VIP, POWER
    }

    /**
     * Replaced by every constructor call, so an object created for a short use also becomes the
     * current role.
     */
    private static PlayerInfo instance;

    public PlayerInfo() {
        // This assignment is not synchronized, unlike getInstance.
        instance = this;
    }

    /**
     * Creates an empty role only when none has been constructed yet.
     */
    public static synchronized PlayerInfo getInstance() {
        if (instance == null) {
            instance = new PlayerInfo();
        }
        return instance;
    }

    private TYPE type;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    /**
     * Primitive long, so it is 0 until set; the other fields stay null.
     */
    private long power;
    private String userName;

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
