/*
 * Holds a login response: a data object with the account token, identity, registration and
 * verification fields, read and written only through getters and setters. Nothing here checks or
 * converts values; each setter stores exactly what it is given, and each getter returns it
 * unchanged.
 */
package com.cs.csgamesdk.http.response;

/**
 * 登录返回
 */
public class LoginResponse extends Response {

    /**
     * Null until setData runs, so every read of the login fields depends on that call having
     * happened.
     */
    private LoginResponseData data;

    public LoginResponseData getData() {
        return data;
    }

    public void setData(LoginResponseData data) {
        this.data = data;
    }

    /**
     * Mixes types: flags and age are int and default to 0, timestamp is long, and token, ids,
     * names and times are strings that default to null.
     */
    public static class LoginResponseData {
        /**
         * Stored as received; nothing here checks or expires it.
         */
        private String access_token;
        private String username;
        private String user_id;
        /**
         * is_register, is_real_name and is_bind_mobile are ints here, whereas
         * CheckBindMobileResponse keeps is_bind_mobile as a String.
         */
        private int is_register;
        private String referer;
        private int is_real_name;
        private int is_bind_mobile;
        private int authState;
        private int age;
        /**
         * reg_time is text while timestamp below is a long, so the two cannot be swapped without
         * conversion.
         */
        private String reg_time;
        private String reg_type;
        /**
         * A long, so values beyond the int range fit without overflow.
         */
        private long timestamp;
        /**
         * realname and id_card also appear in UserInfoResponse.Data with the same String type.
         */
        private String realname;
        private String id_card;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public int getIs_register() {
            return is_register;
        }

        public void setIs_register(int is_register) {
            this.is_register = is_register;
        }

        public String getReferer() {
            return referer;
        }

        public void setReferer(String referer) {
            this.referer = referer;
        }

        public int getIs_real_name() {
            return is_real_name;
        }

        public void setIs_real_name(int is_real_name) {
            this.is_real_name = is_real_name;
        }

        public int getIs_bind_mobile() {
            return is_bind_mobile;
        }

        public void setIs_bind_mobile(int is_bind_mobile) {
            this.is_bind_mobile = is_bind_mobile;
        }

        public int getAuthState() {
            return authState;
        }

        public void setAuthState(int authState) {
            this.authState = authState;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getReg_time() {
            return reg_time;
        }

        public void setReg_time(String reg_time) {
            this.reg_time = reg_time;
        }

        public String getReg_type() {
            return reg_type;
        }

        public void setReg_type(String reg_type) {
            this.reg_type = reg_type;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getId_card() {
            return id_card;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }
    }
}
