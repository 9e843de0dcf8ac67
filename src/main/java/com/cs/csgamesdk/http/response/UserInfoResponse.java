/*
 * Holds a user information response: a data object with name, age, verification flags and identity
 * fields, each with a plain getter and setter and no checks.
 */
package com.cs.csgamesdk.http.response;

/**
 * 用户信息返回
 */
public class UserInfoResponse extends Response {

    /**
     * Null until setData runs, so callers should check it before reading user fields.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Shares seven fields with LoginResponse.Data under the same names and types, but has no
     * access_token, user_id, referer or registration fields.
     */
    public static class Data {
        private String username;
        /**
         * int fields default to 0 when never set, which callers cannot tell apart from a real 0.
         */
        private int age;
        private int authState;
        private int is_real_name;
        private int is_bind_mobile;
        private String realname;
        private String id_card;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getAuthState() {
            return authState;
        }

        public void setAuthState(int authState) {
            this.authState = authState;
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
