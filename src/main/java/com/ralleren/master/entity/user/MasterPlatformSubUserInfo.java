/*
 * Holds a game role's extra report fields (profession, gender, guild, guild title, power, friends
 * list, rebirth level) on top of what MasterCpUserInfo keeps, and builds them through a chained
 * Builder. Each setter stores one value and returns the same Builder. build() passes that Builder
 * to the constructor, which first hands it to MasterCpUserInfo and then copies this class's
 * values. Values that are never set keep their defaults: null for the strings and the list, 0 for
 * power and transitionNumber. buildQihoo360FriendList turns the friends list into the text that is
 * submitted for the 360 platform.
 */
package com.ralleren.master.entity.user;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * 渠道信息附加提交信息 例如：职业、性别等
 * 
 */
public class MasterPlatformSubUserInfo extends MasterCpUserInfo {

    /** 亲密度 */
    public static final String KEY_INTIMACY = "intimacy";

    /** 所在家族id */
    public static final String KEY_NEXUS_ID = "nexusid";
    /** 所在家族名称 */
    public static final String KEY_NEXUS_NAME = "nexusname";
    /** 家族角色id */
    public static final String KEY_ROLE_ID = "roleid";

    /** 职业id */
    private String professionId;
    /** 职业名称 */
    private String profession;
    /** 性别 */
    private String gender;

    /** 帮派id */
    private String guildId;
    /** 帮派名称 */
    private String guildName;

    /** 帮派称号id */
    private String guildTitleId;
    /** 帮派称号名称 */
    private String guildTitleName;

    /** 角色战力 */
    private long power;

    /** 好友列表 */
    private ArrayList<Map<String, Object>> friendsList;

    /** 转生等级 */
    private int transitionNumber;

    /**
     * super(builder) must run first, and the values copied below are not validated, so nulls pass
     * straight through.
     */
    public MasterPlatformSubUserInfo(Builder builder) {
        super(builder);
        this.professionId = builder.professionId;
        this.profession = builder.profession;
        this.gender = builder.gender;
        this.guildId = builder.guildId;
        this.guildName = builder.guildName;
        this.guildTitleId = builder.guildTitleId;
        this.guildTitleName = builder.guildTitleName;
        this.power = builder.power;
        // Keeps the caller's list reference rather than a copy, so later changes made to that
        // list, by the caller or through getFriendsList, show up in this object.
        this.friendsList = builder.friendsList;
        this.transitionNumber = builder.transitionNumber;
    }

    /**
     * 构建360平台提交的好友列表数据
     */
    public String buildQihoo360FriendList() {
        // A null list and an empty list both yield the literal "无". Otherwise JSONArray wraps each
        // map as a JSON object, so a single friend {"roleid":"7"} becomes [{"roleid":"7"}].
        if (friendsList != null && friendsList.size() > 0) {
            JSONArray array = new JSONArray(friendsList);
            return array.toString();
        } else {
            return "无";
        }
    }

    public String getProfessionId() {
        return professionId;
    }

    public String getProfession() {
        return profession;
    }

    public String getGender() {
        return gender;
    }

    public String getGuildId() {
        return guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public String getGuildTitleId() {
        return guildTitleId;
    }

    public String getGuildTitleName() {
        return guildTitleName;
    }

    public long getPower() {
        return power;
    }

    public ArrayList<Map<String, Object>> getFriendsList() {
        return friendsList;
    }

    public int getTransitionNumber() {
        return transitionNumber;
    }

    /**
     * Mutable holder filled by the setters. One Builder can be built more than once, and every
     * object built from it shares the same friends list reference.
     */
    public static class Builder extends MasterCpUserInfo.Builder {
        /** 职业id */
        private String professionId;
        /** 职业名称 */
        private String profession;
        /** 性别 */
        private String gender;

        /** 帮派id */
        private String guildId;
        /** 帮派名称 */
        private String guildName;

        /** 帮派称号id */
        private String guildTitleId;
        /** 帮派称号名称 */
        private String guildTitleName;
        /** 好友列表 */
        private ArrayList<Map<String, Object>> friendsList;
        /** 角色战力 */
        private long power;

        /** 转生级别 */
        private int transitionNumber;

        public Builder setProfessionId(String professionId) {
            this.professionId = professionId;
            return this;
        }

        public Builder setProfession(String profession) {
            this.profession = profession;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setGuildId(String guildId) {
            this.guildId = guildId;
            return this;
        }

        public Builder setGuildName(String guildName) {
            this.guildName = guildName;
            return this;
        }

        public Builder setGuildTitleId(String guildTitleId) {
            this.guildTitleId = guildTitleId;
            return this;
        }

        public Builder setGuildTitleName(String guildTitleName) {
            this.guildTitleName = guildTitleName;
            return this;
        }

        public Builder setPower(long power) {
            this.power = power;
            return this;
        }

        /**
         * 设置转生次数
         */
        public Builder setTransitionNumber(int transitionNumber) {
            this.transitionNumber = transitionNumber;
            return this;
        }

        public Builder setFriendsList(ArrayList<Map<String, Object>> friendsList) {
            this.friendsList = friendsList;
            return this;
        }

        /**
         * Overrides the parent build() so the result carries the subclass fields as well as the
         * parent ones.
         */
        @Override
        public MasterPlatformSubUserInfo build() {
            return new MasterPlatformSubUserInfo(this);
        }
    }

}
