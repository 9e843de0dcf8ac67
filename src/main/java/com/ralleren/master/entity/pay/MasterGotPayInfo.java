/*
 * A serializable result of placing an order: order id, amount and an extra string, set and read
 * through plain accessors with no checks, so any field that is never set stays null.
 */
package com.ralleren.master.entity.pay;

import java.io.Serializable;

/**
 * 下单结果（pay/combineOrder）
 */
public class MasterGotPayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderId;
    /**
     * The amount is kept as text, so callers parse it before doing any arithmetic.
     */
    private String amount;
    private String ext;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
