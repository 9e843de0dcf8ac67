/*
 * Payment listener: order number on success, failure, or an order status with message.
 */
package com.cs.csgamesdk.sdk;

public interface IPayListener {
    void onPaySuccess(String orderNo);

    void onPayFailure();

    void onPayOrderStatus(int status,String msg);
}
