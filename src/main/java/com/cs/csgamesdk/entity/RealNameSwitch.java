/*
 * Process-wide record of the player's real-name and account state: identity details, age, auth
 * state, several flags, the gift list and the bind gift. GiftsBean.parseGifts writes the bind gift
 * here. reset returns the flags and gifts to a default state but leaves name, phone, ID number and
 * age as they were. toString prints four of the flags as JSON text.
 */
package com.cs.csgamesdk.entity;

import java.util.List;

public class RealNameSwitch {
    private static RealNameSwitch instance;
    private String name;
    private boolean openLimit;
    private String phoneNumber;
    private String idCardNum;
    private boolean bindPhone;
    private boolean realName;
    private boolean force;
    private boolean child;
    private List<GiftsBean> allGifts;
    private int age, authState;
    private boolean fcmTips = false;
    private boolean loginTag = false;
    /**
     * Starts as an empty GiftsBean, so getBindGift returns a non-null bean unless
     * setBindGift(null) is called.
     */
    private GiftsBean bindGift = new GiftsBean();

    /**
     * Lazily creates the shared instance; the public constructor also allows other instances that
     * do not share this state.
     */
    public static RealNameSwitch getInstance() {
        if (instance == null) {
            instance = new RealNameSwitch();
        }
        return instance;
    }

    /**
     * Sets age to -1 and authState to 0; the booleans keep Java's default of false.
     */
    public RealNameSwitch() {
        age = -1;
        allGifts = null;
        authState = 0;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public boolean isChild() {
        return child;
    }

    public int getAuthState() {
        return authState;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

    public void setChild(boolean child) {
        this.child = child;
    }

    public boolean isOpenLimit() {
        return openLimit;
    }

    public void setOpenLimit(boolean openLimit) {
        this.openLimit = openLimit;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public GiftsBean getBindGift() {
        return bindGift;
    }

    public void setBindGift(GiftsBean bindGift) {
        this.bindGift = bindGift;
    }

    public boolean hasFcmTips() {
        return fcmTips;
    }

    public void setFcmTips(boolean fcmTips) {
        this.fcmTips = fcmTips;
    }

    public boolean isLoginTag() {
        return loginTag;
    }

    public void setLoginTag(boolean loginTag) {
        this.loginTag = loginTag;
    }

    public List<GiftsBean> getAllGifts() {
        return allGifts;
    }

    public void setAllGifts(List<GiftsBean> gifts) {
        this.allGifts = gifts;
    }

    public void reset() {
        setAllGifts(null);
        setBindPhone(false);
        // After reset, child is true, whereas a freshly built instance has child false.
        setChild(true);
        setOpenLimit(false);
        setRealName(false);
        setForce(false);
        setFcmTips(false);
        setLoginTag(false);
        // A new empty bind gift rather than null, matching the initial state.
        setBindGift(new GiftsBean());
        setAuthState(0);
    }

    @Override
    public String toString() {
        // Builds the text by hand from the four booleans, e.g. {"realName":true, "force":false,
        // "openLimit":false, "child":true}.
        return "{\"realName\":" + realName +
                ", \"force\":" + force +
                ", \"openLimit\":" + openLimit +
                ", \"child\":" + child + "}";
    }

}
