/*
 * Overridable no-op hook that receives a payment order ID; subclasses supply any behavior.
 */
package com.ralleren.master.callback;

public class MasterExtraCallback {

	 /**
     * 向开发者返回支付结果
     */
    public void onPayOrderStatusCallback(String orderId) {
    }
}
