/*
 * Success-only callback receiving the float sum computed by getMonthTotalPay.
 */
package com.cs.csgamesdk.util.listener;

public interface ITotalPayListener {
    void onSuccess(float totalAmount);
}
