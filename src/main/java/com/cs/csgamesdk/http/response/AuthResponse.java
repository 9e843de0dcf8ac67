/*
 * Carries an auth response whose data object holds one integer authState; data is null until
 * setData runs.
 */
package com.cs.csgamesdk.http.response;

/**
 * 实名认证返回
 */
public class AuthResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Defaults to 0 when never set.
         */
        private int authState;

        public int getAuthState() {
            return authState;
        }

        public void setAuthState(int authState) {
            this.authState = authState;
        }
    }
}
