/*
 * Locally saved account with user name, password, game, login time, token and type, plus
 * conversion of the login time text to epoch milliseconds.
 */
package com.cs.csgamesdk.entity;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 本地保存的账号
 */
public class Account {

    /**
     * Leaves every field null; the two-argument form sets only the user name and password.
     */
    public Account() {
    }

    public Account(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    private String userName;
    private String password;
    private String gameName;
    /**
     * Kept as text in the yyyy-MM-dd HH:mm:ss form that dateToStamp parses.
     */
    private String loginTime;
    private String gameid;
    private String accessToken;
    private String type;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return 登录时间（yyyy-MM-dd HH:mm:ss）的毫秒时间戳，无法解析时为 0
     */
    public long dateToStamp() {
        // TextUtils.isEmpty covers both null and "", so an account without a login time gives 0.
        if (TextUtils.isEmpty(loginTime)) {
            return 0;
        }
        try {
            // The text is read in the device's default time zone, so the same string can give
            // different milliseconds on devices in different zones.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(loginTime).getTime();
        } catch (ParseException e) {
            // Unparseable text also gives 0, so 0 means missing or bad time for callers that sort
            // or compare.
            return 0;
        }
    }
}
