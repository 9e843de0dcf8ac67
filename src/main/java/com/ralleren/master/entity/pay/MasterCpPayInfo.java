/*
 * Holds the game side's order details for one purchase, extending the base pay data with user,
 * product, zone and pass-through fields. Every field is public and also has a getter and setter,
 * so either path reads or writes the same value. MasterPayChannel and MasterPayWay read it in
 * their constructors to fill their request maps.
 */
package com.ralleren.master.entity.pay;

import com.ralleren.master.entity.user.MasterCpUserInfo;

public class MasterCpPayInfo extends MasterBasePayInfo {
    /**
     * Must be set before building a MasterPayChannel or MasterPayWay, because both constructors
     * call its getters directly and a null here throws there.
     */
    public MasterCpUserInfo cpUserInfo;
    public String developerUrl;
    /**
     * Kept as a string and copied unchanged into the amount entries of both pay request maps;
     * MasterPayWay also sends it as checksum.
     */
    public String amount;// 支付金额
    public String productName;// 商品名称
    /**
     * Sent as cp_server_id by MasterPayChannel and as _server by MasterPayWay.
     */
    public String zoneId;// 区服id
    public String zoneName;// 区服名称
    public String terminalId;// 支付点ID
    /**
     * Separate from the base class's privateInfo; the pay request maps send this field as
     * extra_info.
     */
    public String extraData;// 透传信息
    /**
     * Defaults to 1 when never set, while count defaults to 0.
     */
    public int ratio = 1;// 货币比例
    public String appName;//游戏名称
    public String productId;// 商品id
    public int count;
    public String productNameNoCount;//商品名称（无数量）

    public MasterCpUserInfo getCpUserInfo() {
        return cpUserInfo;
    }

    public void setCpUserInfo(MasterCpUserInfo cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public String getDeveloperUrl() {
        return developerUrl;
    }

    public void setDeveloperUrl(String developerUrl) {
        this.developerUrl = developerUrl;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getProductNameNoCount() {
        return productNameNoCount;
    }

    public void setProductNameNoCount(String productNameNoCount) {
        this.productNameNoCount = productNameNoCount;
    }

    @Override
    public String toString() {
        // The nested cpUserInfo is printed through its own toString, and null fields print as
        // null.
        return "JSMasterCpPayInfo{" +
                "cpUserInfo=" + cpUserInfo +
                ", developerUrl='" + developerUrl + '\'' +
                ", amount='" + amount + '\'' +
                ", productName='" + productName + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", extraData='" + extraData + '\'' +
                ", ratio=" + ratio +
                ", appName='" + appName + '\'' +
                ", productId='" + productId + '\'' +
                ", count=" + count +
                ", productNameNoCount='" + productNameNoCount + '\'' +
                '}';
    }
}
