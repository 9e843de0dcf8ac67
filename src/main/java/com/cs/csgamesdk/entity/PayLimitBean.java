/*
 * Process-wide holder, reached through getInstance, of a payment-limit status, two float amounts
 * and a sendRecord flag.
 */
package com.cs.csgamesdk.entity;

public class PayLimitBean {
    private static PayLimitBean instance;
    private String status = "";
    private float onecMoney;
    private float monthMoney;

    /**
     * Starts false and returns to false on reset.
     */
    private boolean sendRecord;

    public static PayLimitBean getInstance() {
        if (instance == null) {
            instance = new PayLimitBean();
        }
        return instance;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public float getOnecMoney() {
        return onecMoney;
    }

    public void setOnecMoney(float onecMoney) {
        this.onecMoney = onecMoney;
    }

    public float getMonthMoney() {
        return monthMoney;
    }

    public void setMonthMoney(float monthMoney) {
        this.monthMoney = monthMoney;
    }

    public boolean isSendRecord() {
        return sendRecord;
    }

    public void setSendRecord(boolean sendRecord) {
        this.sendRecord = sendRecord;
    }

    /**
     * Clears only status and sendRecord; onecMoney and monthMoney keep their last values, which
     * start at 0.
     */
    public void reset() {
        setStatus("");
        setSendRecord(false);
    }
}
