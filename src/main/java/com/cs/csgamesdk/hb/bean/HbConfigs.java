/*
 * Keeps one shared copy of the reward feature switches plus the cash-withdrawal and coin-exchange
 * tiers, parsed from a server JSON object. initHbConfigs fills the shared instance in order: seven
 * switches from integer flags, then a WxCash list from the withdrawal section, then a Coins list
 * from the coins section. Each list is built by walking parallel objects keyed "0", "1", and so
 * on. Both lists are rebuilt on every call and end up empty when their section is missing. Callers
 * read the lists and switches through getInstance() after the optional callback reports success.
 */
package com.cs.csgamesdk.hb.bean;

import com.cs.csgamesdk.util.listener.IHttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HbConfigs {

    private static HbConfigs instance;

    public static HbConfigs getInstance() {
        if (instance == null) {
            instance = new HbConfigs();
        }
        return instance;
    }

    private String coinsName;
    private boolean redbagSwitch;   //  红包开关
    private boolean newerTaskSwitch;    //  新手任务开关
    private boolean giftTaskSwitch; //  礼包任务开关
    private boolean payTaskSwitch;  //  充值任务开关
    private boolean levelTaskSwitch;  //  等级任务开关
    private boolean coinsSwitch;    //  金币开关
    private boolean wechatSwitch;   //  微信开关
    private List<WxCash> cashList;  //  可提现额度
    private List<Coins> coinsList;  //  可兑换额度



    public static void initHbConfigs(JSONObject data, IHttpCallback callBack) {
        HbConfigs hbConfigs = HbConfigs.getInstance();
        // optInt yields 0 for a missing or non-numeric value, so a switch is on only for 1; a
        // string "1" also coerces to 1.
        hbConfigs.setRedbagSwitch(data.optInt("redbagSwitch") == 1);
        hbConfigs.setNewerTaskSwitch(data.optInt("newerTaskSwitch") == 1);
        hbConfigs.setGiftTaskSwitch(data.optInt("giftTaskSwitch") == 1);
        hbConfigs.setPayTaskSwitch(data.optInt("payTaskSwitch") == 1);
        hbConfigs.setLevelTaskSwitch(data.optInt("levelTaskSwitch") == 1);
        hbConfigs.setCoinsSwitch(data.optInt("coinsSwitch") == 1);
        hbConfigs.setWechatSwitch(data.optInt("wechatSwitch") == 1);
        List<WxCash> cashList = new ArrayList<>();
        JSONObject wxjson = data.optJSONObject("withdrawal");
        if (wxjson != null) {
            // The number of entries comes from limit, so when withdrawal exists it must hold both
            // a limit and a level object. Entry i pairs level[i] with limit[i]; a missing level
            // key gives level 0 and a missing limit key gives money NaN. Example: limit
            // {"0":1,"1":5} with level {"0":1,"1":3} yields [(1.0, level 1), (5.0, level 3)], kept
            // in key order and not sorted.
            for (int i = 0; i < wxjson.optJSONObject("limit").length(); i++) {
                WxCash wxCash = new WxCash();
                wxCash.setLevel(wxjson.optJSONObject("level").optInt(String.valueOf(i)));
                wxCash.setMoney((float) wxjson.optJSONObject("limit").optDouble(String.valueOf(i)));
                cashList.add(wxCash);
            }
        }
        hbConfigs.setCashList(cashList);

        List<Coins> coinsList = new ArrayList<>();
        JSONObject coinsjson = data.optJSONObject("coins");
        if (coinsjson != null) {
            // The name is replaced only when a coins section is present; otherwise the value from
            // an earlier call stays.
            hbConfigs.setCoinsName(coinsjson.optString("name"));
            // As in the withdrawal loop, limit sets the count and needs level and price beside it:
            // price[i] becomes money and limit[i] becomes amount. For example, limit {"0":100},
            // price {"0":6} and level {"0":2} give one Coins with amount 100, money 6.0 and level
            // 2.
            for (int i = 0; i < coinsjson.optJSONObject("limit").length(); i++) {
                Coins coins = new Coins();
                coins.setLevel(coinsjson.optJSONObject("level").optInt(String.valueOf(i)));
                coins.setMoney((float) coinsjson.optJSONObject("price").optDouble(String.valueOf(i)));
                coins.setAmount(coinsjson.optJSONObject("limit").optInt(String.valueOf(i)));
                coinsList.add(coins);
            }
        }
        hbConfigs.setCoinsList(coinsList);

        // Unlike HbConfig, a null callback is allowed here and just skips the notification.
        if (callBack != null) callBack.onSuccess("");
    }

    public String getCoinsName() {
        return coinsName;
    }

    public void setCoinsName(String coinsName) {
        this.coinsName = coinsName;
    }

    public boolean isRedbagSwitch() {
        return redbagSwitch;
    }

    public void setRedbagSwitch(boolean redbagSwitch) {
        this.redbagSwitch = redbagSwitch;
    }

    public boolean isNewerTaskSwitch() {
        return newerTaskSwitch;
    }

    public void setNewerTaskSwitch(boolean newerTaskSwitch) {
        this.newerTaskSwitch = newerTaskSwitch;
    }

    public boolean isGiftTaskSwitch() {
        return giftTaskSwitch;
    }

    public void setGiftTaskSwitch(boolean giftTaskSwitch) {
        this.giftTaskSwitch = giftTaskSwitch;
    }

    public boolean isPayTaskSwitch() {
        return payTaskSwitch;
    }

    public void setPayTaskSwitch(boolean payTaskSwitch) {
        this.payTaskSwitch = payTaskSwitch;
    }

    public boolean isLevelTaskSwitch() {
        return levelTaskSwitch;
    }

    public void setLevelTaskSwitch(boolean levelTaskSwitch) {
        this.levelTaskSwitch = levelTaskSwitch;
    }

    public boolean isCoinsSwitch() {
        return coinsSwitch;
    }

    public void setCoinsSwitch(boolean coinsSwitch) {
        this.coinsSwitch = coinsSwitch;
    }

    public boolean isWechatSwitch() {
        return wechatSwitch;
    }

    public void setWechatSwitch(boolean wechatSwitch) {
        this.wechatSwitch = wechatSwitch;
    }

    public List<WxCash> getCashList() {
        return cashList;
    }

    public void setCashList(List<WxCash> cashList) {
        this.cashList = cashList;
    }

    public List<Coins> getCoinsList() {
        return coinsList;
    }

    public void setCoinsList(List<Coins> coinsList) {
        this.coinsList = coinsList;
    }

    /**
     * One withdrawal tier: a money amount and the level value read at the same key.
     */
    public static class WxCash {
        private float money;
        private int level;

        public float getMoney() {
            return money;
        }

        public void setMoney(float money) {
            this.money = money;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

    }

    public static class Coins {
        private int amount;
        private int level;
        private float money;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public float getMoney() {
            return money;
        }

        public void setMoney(float money) {
            this.money = money;
        }
    }

}
