/*
 * Holds a response whose data object carries four string fields for QQ group and charge notices,
 * each with a plain getter and setter.
 */
package com.cs.csgamesdk.http.response;

/**
 * 游戏 QQ 群与 VIP 客服返回
 */
public class GameGroupQQResponse extends Response {

    /**
     * Null until setData runs, so callers should check it before reading any field.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Both charge amounts are kept as strings, so any numeric comparison needs parsing by the
         * caller; they stay null until set.
         */
        private String notify_charge_qq_money;
        private String key;
        private String player_qq_group;
        private String notify_charge_money;

        public String getNotify_charge_qq_money() {
            return notify_charge_qq_money;
        }

        public void setNotify_charge_qq_money(String notify_charge_qq_money) {
            this.notify_charge_qq_money = notify_charge_qq_money;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getPlayer_qq_group() {
            return player_qq_group;
        }

        public void setPlayer_qq_group(String player_qq_group) {
            this.player_qq_group = player_qq_group;
        }

        public String getNotify_charge_money() {
            return notify_charge_money;
        }

        public void setNotify_charge_money(String notify_charge_money) {
            this.notify_charge_money = notify_charge_money;
        }
    }
}
