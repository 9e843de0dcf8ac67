/*
 * Process-wide holder of customer-service contact details saved after initialization, reached
 * through getInstance. Every string starts as "" and vipShow as false, so readers get empty values
 * rather than null before anything is set.
 */
package com.cs.csgamesdk.entity;

/**
 * 保存初始化后客服相关的数据。
 *
 */
public class KefuBean {
    /**
     * Created lazily by getInstance; the implicit public constructor still allows separate
     * instances that do not share this state.
     */
    private static KefuBean instance;
    //客服电话
    private String tel = "";
    //客服电话服务时间
    private String telTime = "";
    //客服qq
    private String qq = "";
    //客服qq服务时间
    private String qqTime = "";
    //qq交流群
    private String qqGroup = "";
    //qq交流群key用于加群
    private String groupKey = "";
    //qq专属客服
    private String vipQQ = "";
    /**
     * Defaults to false and is set on its own, apart from whether vipQQ is empty.
     */
    private boolean vipShow = false;

    public static KefuBean getInstance() {
        if (instance == null) {
            instance = new KefuBean();
        }
        return instance;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTelTime() {
        return telTime;
    }

    public void setTelTime(String telTime) {
        this.telTime = telTime;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getQqTime() {
        return qqTime;
    }

    public void setQqTime(String qqTime) {
        this.qqTime = qqTime;
    }

    public String getQqGroup() {
        return qqGroup;
    }

    public void setQqGroup(String qqGroup) {
        this.qqGroup = qqGroup;
    }

    public String getVipQQ() {
        return vipQQ;
    }

    public void setVipQQ(String vipQQ) {
        this.vipQQ = vipQQ;
    }

    public boolean isVipShow() {
        return vipShow;
    }

    public void setVipShow(boolean vipShow) {
        this.vipShow = vipShow;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }
}
