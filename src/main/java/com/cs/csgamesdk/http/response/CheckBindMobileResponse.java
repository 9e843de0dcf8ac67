/*
 * Holds the reply to a bound-mobile query: a data object with two string fields, null until set.
 */
package com.cs.csgamesdk.http.response;

/**
 * 查询账号绑定手机返回
 */
public class CheckBindMobileResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Stored as a String, unlike the int is_bind_mobile in LoginResponse and UserInfoResponse,
         * so comparisons here must use text.
         */
        private String is_bind_mobile;
        private String mobile;

        public String getIs_bind_mobile() {
            return is_bind_mobile;
        }

        public void setIs_bind_mobile(String is_bind_mobile) {
            this.is_bind_mobile = is_bind_mobile;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
