/*
 * One payment-history row held as display strings, plus parseRecords, which builds the list from a
 * JSON object keyed "0", "1", … and turns each entry's fields into display form.
 */
package com.cs.csgamesdk.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRecord {
    private String time;
    private String payWay;
    private String number;
    private String money;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public static List<PayRecord> parseRecords(JSONObject datas) throws JSONException {
        List<PayRecord> beans = new ArrayList<PayRecord>();
        for (int i = 0; i < datas.length(); i++) {
            PayRecord bean = new PayRecord();
            JSONObject object = datas.getJSONObject(String.valueOf(i));
            // substring(5, 16) keeps characters 5 to 15; for a "yyyy-MM-dd HH:mm:ss" value that is
            // "MM-dd HH:mm". A pay_time shorter than 16 characters throws
            // StringIndexOutOfBoundsException.
            bean.setTime(object.getString("pay_time").substring(5, 16));
            bean.setPayWay(getPayWay(object.getString("pay_way")));
            bean.setNumber(object.getString("order_id"));
            // Money stays as the server's text with the yuan sign appended, e.g. "30" becomes
            // "30元".
            bean.setMoney(object.getString("money") + "元");
            beans.add(bean);
        }
        return beans;
    }

    /**
     * Maps the three known pay_way codes to Chinese labels; any other value, null included,
     * becomes "其他".
     */
    private static String getPayWay(String pay_way) {
        String payWay = "";
        if ("alipay".equals(pay_way)) {
            payWay = "支付宝";
        } else if ("wechat_h5".equals(pay_way)) {
            payWay = "微信";
        } else if ("manual_pay".equals(pay_way)) {
            payWay = "人工";
        }else{
            payWay = "其他";
        }
        return payWay;
    }
}
