/*
 * Groups payment requests: an order-status check after the pay page closes, the pay record list, a
 * sum of top-ups since a date, and back-filling of ad-platform purchase reports. records() sends
 * the shared pay-record POST, and successData() unwraps a code 1 reply into a data object keyed
 * "0", "1" and so on. reportPurchase is the one place that sends a purchase to the ad reporters.
 * It saves the order id through SdkReportOrderUtil and skips ids that checkOrderId already finds.
 * paymentCallback, reportOrder and PayStatusResult all go through it.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;
import android.util.Log;

import com.cs.csgamesdk.entity.PayRecord;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SdkReportOrderUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ads.GDTSDKUtil;
import com.cs.csgamesdk.util.ads.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.listener.IPayRecordListener;
import com.cs.csgamesdk.util.listener.ITotalPayListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付相关请求：订单状态、充值记录、当月累计充值、订单补报
 */
public class PayUtil {

    public static final String TAG = "4366:PayUtil";

    private static final String URL_ORDER_STATUS = "https://api.gamesdk.example/pay/orderStatus";
    private static final String URL_PAY_RECORD = "https://api.gamesdk.example/pay/payRecord";

    /**
     * 支付页关闭后查询订单状态并回调游戏
     */
    public static void paymentCallback(final Context context, final String orderId) {
        Map<String, Object> params = new HashMap<>();
        // The access token is read directly from the preference key "accessToken".
        params.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        params.put("order_id", orderId);
        HttpAsyncTask.newInstance().doPost(context, URL_ORDER_STATUS, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    // Success needs code 1, a data object and data.status equal to 1. Anything
                    // else, including a JSON error, falls through to onCancel below, so the game
                    // gets onPayFailure.
                    if (object.optInt("code") == 1 && data != null && data.optInt("status") == 1) {
                        // The ad report is sent before the game is told of the success.
                        reportPurchase(context, orderId, data.optString("goods_name"), data.optString("pay_way"), data.optString("money"));
                        if (CSGameSDK.payCallback != null) {
                            CSGameSDK.payCallback.onPaySuccess(orderId);
                        }
                        // Returning here skips the failure notification at the end of the method.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reusing onCancel means each reply ends in exactly one of onPaySuccess or
                // onPayFailure, provided a pay callback is set.
                onCancel();
            }

            @Override
            public void onCancel() {
                if (CSGameSDK.payCallback != null) {
                    CSGameSDK.payCallback.onPayFailure();
                }
            }
        });
    }

    /**
     * 补报当天已支付但未上报广告平台的订单，非当天的订单忽略
     */
    public static void reportOrder(final Context context) {
        records(context, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject data = successData(response);
                    // A null data (a non-1 code) means the loop never runs. Keys are the string
                    // indices "0" up to length − 1. A missing index throws JSONException, and the
                    // catch below then stops processing the remaining orders.
                    for (int i = 0; data != null && i < data.length(); i++) {
                        JSONObject order = data.getJSONObject(String.valueOf(i));
                        String orderId = order.optString("order_id");
                        // Orders already reported or already marked as ignored are skipped without
                        // further checks.
                        if (SdkReportOrderUtil.checkOrderId(context, orderId) || SdkReportOrderUtil.checkIgnoredOrderId(context, orderId)) {
                            continue;
                        }
                        // Only orders whose pay_time is today are reported. Older ones are saved
                        // as ignored, so later runs skip them at the check above.
                        if (SdkReportOrderUtil.isToday(order.optString("pay_time"))) {
                            reportPurchase(context, orderId, order.optString("goods_name"), order.optString("pay_way"), order.optString("money"));
                        } else {
                            SdkReportOrderUtil.saveIgnoredOrderId(context, orderId);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "reportOrder: " + e);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 自 sinceDate（yyyy-MM-dd）起的累计充值金额（元）
     */
    public static void getMonthTotalPay(Context context, String sinceDate, final ITotalPayListener listener) {
        records(context, sinceDate, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject data = successData(response);
                    // On a non-1 code the listener is never called.
                    if (data == null) {
                        return;
                    }
                    float total = 0;
                    for (int i = 0; i < data.length(); i++) {
                        // A missing or non-numeric money field counts as 0. For example, entries
                        // with money "6" and "30.5" give a total of 36.5, accumulated as a float.
                        total += (float) data.getJSONObject(String.valueOf(i)).optDouble("money", 0);
                    }
                    listener.onSuccess(total);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 充值记录
     */
    public static void getPayRecord(Context context, final IPayRecordListener listener) {
        records(context, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject data = successData(response);
                    if (data != null) {
                        listener.onSuccess(PayRecord.parseRecords(data));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 支付成功的订单上报广告平台（开启支付上报时，每个订单只报一次）
     */
    static void reportPurchase(Context context, String orderId, String goodsName, String payWay, String money) {
        // There are three gates: game params loaded, purchase reporting switched on, and the order
        // not already saved.
        if (CSGameSDK.mGameParams == null || !CSGameSDK.mGameParams.isSdk_pay_report_open()
                || SdkReportOrderUtil.checkOrderId(context, orderId)) {
            return;
        }
        try {
            ToutiaoSDKUtil.collectToutiaoPay(goodsName, 1, payWay, money);
            GDTSDKUtil.pay(money, goodsName);
            // The order is saved only after both reporter calls return. A NumberFormatException
            // from either leaves it unsaved, so a later reportOrder run may try it again if its
            // pay_time is today.
            SdkReportOrderUtil.saveOrderIdAndAmount(context, orderId, money);
        } catch (NumberFormatException e) {
            Log.e(TAG, "reportPurchase: " + money);
        }
    }

    private static void records(Context context, String sinceDate, CSMasterHttpCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        // With a null sinceDate, no start_date is sent, and the request covers the records without
        // a start bound.
        if (sinceDate != null) {
            params.put("start_date", sinceDate);
        }
        // The request is a POST with null loading text.
        HttpAsyncTask.newInstance().doPost(context, URL_PAY_RECORD, params, null, callBack);
    }

    // code 为 1 时的 data（以 "0"、"1"... 为键的订单），否则为 null
    private static JSONObject successData(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        // optJSONObject gives null when data is missing or not an object, so callers see null for
        // both a failed code and a malformed body.
        return object.optInt("code") == 1 ? object.optJSONObject("data") : null;
    }
}
