/*
 * Handles a payment status that the pay page sends back. The code and msg are always forwarded to
 * the game's pay callback when one is registered. On code 1, the order id and pay way are parsed
 * from data, a pay-way report is sent, and the order is passed to PayUtil.reportPurchase. On code
 * 2 or 3, the minor top-up limit dialog is shown. Any other code reaches only the game callback.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;
import android.util.Log;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.sdk.CSGameSDK;

import org.json.JSONObject;

/**
 * 处理支付页通过 JS 回传的支付状态
 * code：1 支付成功；2 超出未成年人单次充值限额；3 超出未成年人当月充值限额；其他为支付页的状态
 * data：{"order_id": "...", "pay_way": "alipay|wechat_h5|..."}
 */
public class PayStatusResult {

    private static final String TAG = "4366:PayStatusResult";

    public static final int PAY_SUCCESS = 1;
    public static final int LIMIT_ONCE = 2;
    public static final int LIMIT_MONTH = 3;

    private final Context context;
    private final CSGamePayInfo payInfo;

    public PayStatusResult(Context context, CSGamePayInfo payInfo) {
        this.context = context;
        this.payInfo = payInfo;
    }

    public void invoke(int code, String msg, String data) {
        if (CSGameSDK.payCallback != null) {
            // The game is notified before any reporting or dialog, for every code.
            CSGameSDK.payCallback.onPayOrderStatus(code, msg);
        }
        if (code == PAY_SUCCESS) {
            String orderId = "";
            String payWay = "";
            // If data is not valid JSON, the error is logged, and orderId and payWay stay "", so
            // neither pay-way report below fires. optString returns "" for a missing key, so
            // payWay is never null when startsWith runs.
            try {
                JSONObject object = new JSONObject(data);
                orderId = object.optString("order_id");
                payWay = object.optString("pay_way");
            } catch (Exception e) {
                Log.e(TAG, "invoke: " + data);
            }
            if ("alipay".equals(payWay)) {
                Report.report(Report.PAY_ZFB_SUCCEED, Report.PAY_ZFB_SUCCEED_DESC);
            } else if (payWay.startsWith("wechat")) {
                Report.report(Report.PAY_WX_SUCCEED, Report.PAY_WX_SUCCEED_DESC);
            }
            // The goods name and amount come from the payInfo given to the constructor, not from
            // data.
            PayUtil.reportPurchase(context, orderId, payInfo.getBody(), payWay, payInfo.getTotal_fee());
        } else if (code == LIMIT_ONCE || code == LIMIT_MONTH) {
            // The first flag is true for the single top-up limit (code 2), the second for the
            // monthly limit (code 3).
            LimitDialogUtil.showPayChildLimitTips(context, code == LIMIT_ONCE, code == LIMIT_MONTH);
        }
    }
}
