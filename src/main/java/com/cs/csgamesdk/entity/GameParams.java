/*
 * Mutable holder of game and channel parameters, used only through getters and setters. Two
 * accessor pairs, getServer/setServer and getJQServer/setJQServer, share the single server field,
 * while get_server/set_server use the separate _server field. Each getter returns its field as
 * stored, except getAd_param, which turns null into an empty string.
 */
package com.cs.csgamesdk.entity;

/**
 * 保存游戏信息。
 *
 */
public class GameParams {
    private String game;
    private String _server;
    /**
     * Backing field for both the plain and the JQ server accessors, so setting either changes what
     * both return.
     */
    private String server;
    //平台id。
    private int platform;
    //游戏id。
    private String gameId;
    private boolean sdk_pay_report_open;
    private String developerServer;
    private String referer;
    private String referer_param;
    private String device_imei;
    private String ad_param;
    private String union;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public boolean isSdk_pay_report_open() {
        return sdk_pay_report_open;
    }

    public void setSdk_pay_report_open(boolean sdk_pay_report_open) {
        this.sdk_pay_report_open = sdk_pay_report_open;
    }

    public String getJQServer() {
        return server;
    }

    public void setJQServer(String server) {
        this.server = server;
    }

    public String getDeveloperServer() {
        return developerServer;
    }

    public void setDeveloperServer(String developerServer) {
        this.developerServer = developerServer;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getDevice_imei() {
        return device_imei;
    }

    public void setDevice_imei(String device_imei) {
        this.device_imei = device_imei;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    /**
     * Reads _server, which is independent of server despite the similar name.
     */
    public String get_server() {
        return _server;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    public String getReferer_param() {
        return referer_param;
    }

    public void setReferer_param(String referer_param) {
        this.referer_param = referer_param;
    }

    public String getAd_param() {
        // Callers get "" rather than null when no ad parameter was set, so the value can be joined
        // into text without a null check.
        if (ad_param == null) return "";
        return ad_param;
    }

    public void setAd_param(String ad_param) {
        this.ad_param = ad_param;
    }

    public String getUnion() {
        return union;
    }

    public void setUnion(String union) {
        this.union = union;
    }
}
