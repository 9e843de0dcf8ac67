/*
 * Role data that the game hands in, built only through the nested Builder. The Builder's setters
 * store values and return the Builder so calls can chain, and build then copies the current values
 * into a new instance. The instance has getters but no setters, so it cannot change after build.
 * The constructor is protected, so code outside this package and its subclasses has to use the
 * Builder. A string that is never set stays null, and roleCTime stays 0.
 */
package com.ralleren.master.entity.user;

import java.io.Serializable;

/**
 * 游戏（CP）提交的角色信息
 */
public class MasterCpUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String roleName;
    private String roleId;
    private String userName;
    private String gameLevel;
    private String vipLevel;
    private String zoneId;
    private String zoneName;
    private String balance;
    /**
     * A long that is 0 when the Builder never set it.
     */
    private long roleCTime;

    /**
     * Copies each Builder field as it is now. Later changes to the same Builder do not reach this
     * object, but they do reach the next build.
     */
    protected MasterCpUserInfo(Builder builder) {
        this.roleName = builder.roleName;
        this.roleId = builder.roleId;
        this.userName = builder.userName;
        this.gameLevel = builder.gameLevel;
        this.vipLevel = builder.vipLevel;
        this.zoneId = builder.zoneId;
        this.zoneName = builder.zoneName;
        this.balance = builder.balance;
        this.roleCTime = builder.roleCTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getUserName() {
        return userName;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getBalance() {
        return balance;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    /**
     * One Builder can be reused: each build makes a fresh instance from whatever values the
     * Builder holds at that moment.
     */
    public static class Builder {
        /** 角色名 */
        private String roleName;
        /** 角色id */
        private String roleId;
        /** 用户名 */
        private String userName;
        /** 角色等级 */
        private String gameLevel;
        /** vip等级 */
        private String vipLevel;
        /** 区服id */
        private String zoneId;
        /** 区服名称 */
        private String zoneName;
        /** 游戏币余额 */
        private String balance;
        /** 角色创建时间 */
        private long roleCTime;

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            this.gameLevel = gameLevel;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        public Builder setZoneId(String zoneId) {
            this.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            this.zoneName = zoneName;
            return this;
        }

        public Builder setBalance(String balance) {
            this.balance = balance;
            return this;
        }

        public Builder setRoleCTime(long roleCTime) {
            this.roleCTime = roleCTime;
            return this;
        }

        /**
         * Does not check for missing values, so any field that was never set arrives as null, or 0
         * for roleCTime.
         */
        public MasterCpUserInfo build() {
            return new MasterCpUserInfo(this);
        }
    }
}
