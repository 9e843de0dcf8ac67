/*
 * Red packet cash-out record. parseRecords reads entries keyed "0" to length - 1 from the response
 * and hands the whole list to the listener in one call.
 */
package com.cs.csgamesdk.hb.bean;

import com.cs.csgamesdk.util.listener.IHbDatasListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 红包提现记录
 */
public class HbTxRecord {
    private String time;
    /**
     * Amount in cents as an int; optInt gives 0 when the field is missing.
     */
    private int amount;     //  金额（分）
    private String tradeNo;
    private String type;
    /**
     * optInt gives 0 when missing, so a record without status reads as 0.
     */
    private int status;     //  0 提现中，1 已到账，2 提现失败，3 返还余额

    public String getTime() {
        return time;
    }

    public int getAmount() {
        return amount;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    // data: {"0":{time, amount, trade_no, type, status}, "1":{...}}
    public static void parseRecords(JSONObject data, IHbDatasListener<HbTxRecord> listener) {
        List<HbTxRecord> records = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            // Missing or non-object entries are skipped, so the list can be shorter than
            // data.length().
            JSONObject jo = data.optJSONObject(String.valueOf(i));
            if (jo == null) {
                continue;
            }
            HbTxRecord record = new HbTxRecord();
            record.time = jo.optString("time");
            record.amount = jo.optInt("amount");
            record.tradeNo = jo.optString("trade_no");
            record.type = jo.optString("type");
            record.status = jo.optInt("status");
            records.add(record);
        }
        // Called once, on the calling thread, even when the list is empty.
        listener.onSuccess(records);
    }
}
