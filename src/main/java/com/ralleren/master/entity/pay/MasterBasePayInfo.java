/*
 * Base pay data shared by pay-info types: the amount as a currency string plus two pass-through
 * payloads from the game side, one as a string and one as a JSONObject, each held with plain
 * getters and setters.
 */
package com.ralleren.master.entity.pay;

import java.io.Serializable;

import org.json.JSONObject;

public class MasterBasePayInfo implements Serializable {
    private String privateInfo;// 透传的cp信息
    private String amountInCurrency;// 金额
    private JSONObject jsonObject;// 透传的JSONObject

    public String getPrivateInfo() {
        return privateInfo;
    }

    public void setPrivateInfo(String privateInfo) {
        this.privateInfo = privateInfo;
    }

    public String getAmountInCurrency() {
        return amountInCurrency;
    }

    public void setAmountInCurrency(String amountInCurrency) {
        this.amountInCurrency = amountInCurrency;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
