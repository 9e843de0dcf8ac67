// Stand-in for the bytedance AppLog SDK (com.bytedance.applog, not served): a plain stand-in, the members the game SDK
// calls only. No event leaves the machine: what the SDK would send is kept in AppLog.events for a run to read.
package com.bytedance.applog;

public final class GameReportHelper {

    private GameReportHelper() {
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.log("log_in", "method=" + method + ", is_success=" + isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.log("register", "method=" + method + ", is_success=" + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.log("purchase", "content_type=" + contentType + ", content_name=" + contentName + ", content_id=" + contentId
                + ", content_num=" + contentNum + ", payment_channel=" + paymentChannel + ", currency=" + currency
                + ", is_success=" + isSuccess + ", currency_amount=" + currencyAmount);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.log("update_level", "level=" + level);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.log("create_gamerole", "gamerole_id=" + roleId);
    }
}
