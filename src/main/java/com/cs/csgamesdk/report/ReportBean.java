/*
 * Holds one shared set of report fields, reached through a lazily created singleton, so every
 * caller reads and writes the same object. All fields are strings that start as null, each with a
 * getter and setter, and toString joins them for logging. Values persist until overwritten, so a
 * field set for one report stays in place for later ones.
 */
package com.cs.csgamesdk.report;

/**
 * 打点上报的公共数据
 */
public class ReportBean {

    /**
     * Created on the first getInstance call and kept in this static field for the life of the
     * process.
     */
    private static ReportBean instance;

    /**
     * synchronized makes two first calls from different threads still create a single instance.
     */
    public static synchronized ReportBean getInstance() {
        if (instance == null) {
            instance = new ReportBean();
        }
        return instance;
    }

    /**
     * Every field is a String, so any numeric value must be set as text and parsed by whoever
     * needs arithmetic.
     */
    private String uid;
    private String referer;
    private String pro;
    private String action;
    private String action_desc;
    private String dur;
    private String ver;
    private String sdkver;
    private String net;
    private String gameid;
    private String game_sid;
    private String servername;
    private String roleid;
    private String rolename;
    private String device_imei;
    private String device_model;
    private String device_os;
    private String device_brand;
    private String device_oaid;
    private String register_time;
    private String reg_type;
    private String extra;

    public String getUid() {
        return uid;
    }

    /**
     * Setters change the one shared instance, so the last value written is what every later reader
     * sees.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction_desc() {
        return action_desc;
    }

    public void setAction_desc(String action_desc) {
        this.action_desc = action_desc;
    }

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getSdkver() {
        return sdkver;
    }

    public void setSdkver(String sdkver) {
        this.sdkver = sdkver;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGame_sid() {
        return game_sid;
    }

    public void setGame_sid(String game_sid) {
        this.game_sid = game_sid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getDevice_imei() {
        return device_imei;
    }

    public void setDevice_imei(String device_imei) {
        this.device_imei = device_imei;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getDevice_os() {
        return device_os;
    }

    public void setDevice_os(String device_os) {
        this.device_os = device_os;
    }

    public String getDevice_brand() {
        return device_brand;
    }

    public void setDevice_brand(String device_brand) {
        this.device_brand = device_brand;
    }

    public String getDevice_oaid() {
        return device_oaid;
    }

    public void setDevice_oaid(String device_oaid) {
        this.device_oaid = device_oaid;
    }

    public String getRegister_time() {
        return register_time;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    public String getReg_type() {
        return reg_type;
    }

    public void setReg_type(String reg_type) {
        this.reg_type = reg_type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Lists every field in declaration order; null fields print as null, e.g. a bean with only uid
     * set gives ReportBean{uid=u1, referer=null, ...}.
     */
    @Override
    public String toString() {
        return "ReportBean{" + "uid=" + uid
                + ", referer=" + referer
                + ", pro=" + pro
                + ", action=" + action
                + ", action_desc=" + action_desc
                + ", dur=" + dur
                + ", ver=" + ver
                + ", sdkver=" + sdkver
                + ", net=" + net
                + ", gameid=" + gameid
                + ", game_sid=" + game_sid
                + ", servername=" + servername
                + ", roleid=" + roleid
                + ", rolename=" + rolename
                + ", device_imei=" + device_imei
                + ", device_model=" + device_model
                + ", device_os=" + device_os
                + ", device_brand=" + device_brand
                + ", device_oaid=" + device_oaid
                + ", register_time=" + register_time
                + ", reg_type=" + reg_type
                + ", extra=" + extra + "}";
    }
}
