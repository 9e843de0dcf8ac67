/*
 * A serializable holder of the user data returned by the combined login, filled and read through
 * plain accessors. Fields whose names use underscores, such as pay_times, keep those underscores
 * in their accessor names, as in getPay_times. toString prints only part of the data: userId,
 * userName, nickName, register, pay_times and register_time. It leaves out token, session_id,
 * status, avatar, age, timestamp and extra.
 */
package com.ralleren.master.entity.user;

import java.io.Serializable;

/**
 * 融合登录（user/combineLogin）返回的用户信息
 */
public class MasterGotUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as text; no set of allowed values is checked here.
     */
    private String status;
    private String token;
    private String avatar;
    private String nickName;
    private String userId;
    /**
     * An int that is 0 when never set.
     */
    private int age;
    private String userName;
    private String timestamp;
    /**
     * Defaults to 0 when never set, which looks the same as a user with no payments.
     */
    private int pay_times;
    /**
     * False until it is set.
     */
    private boolean register;
    private String session_id;
    private String extra;
    private String register_time;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getPay_times() {
        return pay_times;
    }

    public void setPay_times(int pay_times) {
        this.pay_times = pay_times;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRegister_time() {
        return register_time;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    /**
     * Leaves out token, session_id and the other unlisted fields, so logging this object does not
     * print them.
     */
    @Override
    public String toString() {
        return "MasterGotUserInfo{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", register=" + register +
                ", pay_times=" + pay_times +
                ", register_time='" + register_time + '\'' +
                '}';
    }
}
