/*
 * Drives the cashier and the quit prompt through the SDK's public calls under Robolectric. Every
 * listener callback is recorded as a tagged string in one shared list, so a test can check the
 * order and the count of callbacks in a single comparison. The payment test opens the cashier
 * twice: the first order stays unpaid and the second is marked paid on the server before the
 * player leaves, and each way out must give exactly one result. The quit test checks cancel, then
 * confirm, in order.
 */
package com.cs.csgamesdk.widget.aaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.IPayListener;
import com.cs.csgamesdk.widget.CsDialogTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import stubs.CsRoutes;

public class PayQuitDialogTest extends CsDialogTestBase {
    /**
     * Shared by both listeners and compared through its toString form, e.g. "[unpaid]". A missing
     * or extra callback therefore fails the check, and the payment test clears it between the two
     * orders.
     */
    private final List<String> results = new ArrayList<>();

    private final IPayListener payListener = new IPayListener() {
        @Override
        public void onPaySuccess(String orderNo) {
            results.add("paid:" + orderNo);
        }

        @Override
        public void onPayFailure() {
            results.add("unpaid");
        }

        @Override
        public void onPayOrderStatus(int status, String msg) {
            results.add("status:" + status);
        }
    };

    /** Opens the cashier as the game pays; the page is fetched as the WebView would, so the server makes the order. */
    private String openCashier(PaymentDialog[] dialog) throws Exception {
        // The amount "6" and the body "60钻石" are the values the fetched page is later expected to
        // show together as "60钻石 6元".
        CSGamePayInfo info = new CSGamePayInfo();
        info.setUserId("10001");
        info.setUsername("player01");
        info.setTotal_fee("6");
        info.setGameID("284");
        info.setBody("60钻石");
        info.setServer("1");
        info.setServer_name("一区");
        info.setRoleName("勇者");
        info.setExtra_info("cp_order=A1");
        CSGameSDK.defaultSDK().doPay(activity, info, payListener);
        // doPay must have shown the PaymentDialog by the time shown() looks for it. The dialog
        // goes back through the one-element array because the return value is the order id.
        dialog[0] = shown(PaymentDialog.class);
        // The SDK reuses one WebView, so its last loaded URL is this cashier page.
        String url = shadowOf(CSGameSDK.defaultSDK().getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://assets.examplegames.example/pay/pay_scan.html?"));
        // Fetching the page through serverGet is what makes the server create the order, so
        // lastOrderId is valid only after this line.
        assertTrue(serverGet(url).contains("60钻石 6元"));
        return CsRoutes.lastOrderId();
    }

    @Test
    public void paymentReportsTheOrderUnpaidThenPaid() throws Exception {
        CsRoutes.addAccount("player01", "secret1");
        loginAs("player01", "secret1");
        PaymentDialog[] pay = new PaymentDialog[1];
        String order = openCashier(pay);
        WebView web = CSGameSDK.defaultSDK().getWebView();
        ShadowWebView page = shadowOf(web);
        // the player goes back to the game from the page; the page answers window.getOrderId()
        page.getWebViewClient().shouldOverrideUrlLoading(web, "https://mlapi.examplegames.example/last_server.php?order_id=" + order);
        assertFalse(pay[0].isShowing());
        assertEquals("javascript:window.getOrderId()", page.getLastEvaluatedJavascript());
        // evaluateJavascript hands back a JSON-encoded value, so the id is wrapped in quotes just
        // as a real page's string result would be.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + order + "\"");
        // The order status check finishes asynchronously, so the test waits for a result instead
        // of reading the list at once.
        waitFor("pay result", () -> !results.isEmpty());
        assertEquals("[unpaid]", results.toString());

        results.clear();
        String second = openCashier(pay);
        // Marked paid before leaving, so the status query that follows reports success.
        CsRoutes.markPaid(second);
        // Back press is the second way out and must trigger the same getOrderId evaluation, whose
        // callback is answered on the next line.
        pay[0].onBackPressed();
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + second + "\"");
        waitFor("pay result", () -> !results.isEmpty());
        assertEquals("[paid:" + second + "]", results.toString());
    }

    @Test
    public void quitConfirmation() {
        CSCallback<String> quitCallback = new CSCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String obj) {
                results.add("quit:" + statusCode);
            }

            @Override
            public void onFailure() {
                results.add("stay");
            }
        };
        // The first prompt is cancelled, which must call onFailure once.
        CSGameSDK.defaultSDK().quit(activity, quitCallback);
        click(shown(QuitDialog.class), "tv_cancel");
        assertEquals("[stay]", results.toString());
        CSGameSDK.defaultSDK().quit(activity, quitCallback);
        QuitDialog quit = shown(QuitDialog.class);
        click(quit, "tv_quit");
        // The list is not cleared between the two prompts, so confirming appends after "stay". The
        // value 200 is the status code that onSuccess receives.
        assertEquals("[stay, quit:200]", results.toString());
        assertFalse(quit.isShowing());
    }
}
