/*
 * Holds a bind-mobile gift response: a nested data object with five text fields, each read and
 * written through its own getter and setter.
 */
package com.cs.csgamesdk.http.response;

/**
 * 绑定手机礼包返回
 */
public class BindMobileGiftResponse extends Response {

    /**
     * getData returns null until setData runs, so code reading the gift fields should expect a
     * missing data object.
     */
    private BindMobileGiftResponseData data;

    public BindMobileGiftResponseData getData() {
        return data;
    }

    public void setData(BindMobileGiftResponseData data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an outer response instance; every field
     * starts as null until its setter runs.
     */
    public static class BindMobileGiftResponseData {
        private String gift_code;
        private String title;
        private String gift_tips;
        private String get_method;
        private String icon_url;

        public String getGift_code() {
            return gift_code;
        }

        public void setGift_code(String gift_code) {
            this.gift_code = gift_code;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getGift_tips() {
            return gift_tips;
        }

        public void setGift_tips(String gift_tips) {
            this.gift_tips = gift_tips;
        }

        public String getGet_method() {
            return get_method;
        }

        public void setGet_method(String get_method) {
            this.get_method = get_method;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }
    }
}
