/*
 * Plain data holder for an app's company number, id, name, key, secret and icon, filled field by
 * field through setters.
 */
package cn.jalsavel.model;

/**
 * 应用信息模型类
 */
public class ModelAppInfo {

    /**
     * Boxed Integer, so it stays null until set instead of defaulting to 0.
     */
    private Integer compId;         //企业编号
    private String appId;           //应用编号
    private String appName;         //应用名称
    private String appKey;
    private String appSecret;
    private String appIcon;         //应用图标

    /**
     * Leaves every field null; callers fill them through the setters.
     */
    public ModelAppInfo(){

    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public Integer getCompId() {
        return compId;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setCompId(Integer compId) {
        this.compId = compId;
    }

}
