/*
 * Holds one saved payment request as plain fields with getters and setters.
 * SavePayDataUtil.getPayData fills a new instance from the SharedPreferences file named by the
 * action, and PayDialog reads it to list the values on screen. Nothing here validates or converts
 * anything. Values come through as stored, so keys that were never written surface as null strings
 * or -1 ints.
 */
package com.lib.yymaster.utils;

public class MasterCpPayData {

    /**
     * Number of calls recorded for the action, saved from the count argument of savePayDate. It is
     * -1 when the stored key is absent.
     */
    private int count;
    /**
     * Ratio copied from the payment info. getPayData sets -1 when it was never stored.
     */
    private int ratio;
    /**
     * Product quantity, stored under the key productCount from the payment info's own count, so it
     * is kept apart from the call count above.
     */
    private int productCount;
    /**
     * The amount is kept as text, exactly as the payment info supplied it, with no numeric
     * parsing.
     */
    private String amount;
    /**
     * getPayData reads this from the key tradeId, and it is null when that key holds nothing.
     */
    private String tradeId;
    private String roleId;
    private String roleName;
    private String gameLevel;
    private String vipLevel;
    private String userName;
    private String balance;
    private String zoneId;
    private String zoneName;
    private String terminalId;
    private String productId;
    private String productName;
    /**
     * Product name without its quantity: for productName 60钻石 the dialog text gives
     * productNameNoCount 钻石 with count 60.
     */
    private String productNameNoCount;
    private String appName;
    private String developerUrl;
    private String extraData;
    private String cpUserInfo;
    /**
     * The action name, which was also used as the SharedPreferences file name when the data was
     * saved.
     */
    private String method;

    public int getCount() {
        return count;
    }

    public int getRatio() {
        return ratio;
    }

    public int getProductCount() {
        return productCount;
    }

    public String getAmount() {
        return amount;
    }

    public String getTradeId() {
        return tradeId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public String getUserName() {
        return userName;
    }

    public String getBalance() {
        return balance;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNameNoCount() {
        return productNameNoCount;
    }

    public String getAppName() {
        return appName;
    }

    public String getDeveloperUrl() {
        return developerUrl;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getCpUserInfo() {
        return cpUserInfo;
    }

    public String getMethod() {
        return method;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNameNoCount(String productNameNoCount) {
        this.productNameNoCount = productNameNoCount;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDeveloperUrl(String developerUrl) {
        this.developerUrl = developerUrl;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
