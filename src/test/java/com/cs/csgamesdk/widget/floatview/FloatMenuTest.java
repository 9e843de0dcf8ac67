/*
 * Taps the float ball's menu entries in a FloatSession and checks what each one opens: red
 * packets, switch account, the official account, customer service and the message centre. The ball
 * is driven by synthetic touch events, which shows that a drag is told apart from a tap. The
 * message tests check that each tab keeps its own list, even when one tab's list arrives late. The
 * late arrival is produced by holding one server route on a latch.
 */
package com.cs.csgamesdk.widget.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.MessageBean;
import com.cs.csgamesdk.hb.view.IndexDialog;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CustomerActivity;

import org.junit.Test;

public class FloatMenuTest extends FloatSession {

    @Test
    public void redPacketBallOpensMenuWithRedPacketEntry() throws Exception {
        menu("layout_float_hb");
        assertTrue(top() instanceof IndexDialog);
        // The menu that the red-packet ball opens must show its red-packet entry.
        assertEquals(View.VISIBLE, popup().getContentView().findViewById(id("layout_float_hb")).getVisibility());
    }

    @Test
    public void draggingTheBallMovesItWithoutOpeningTheMenu() {
        View ball = floatBall();
        int y = ((WindowManager.LayoutParams) ball.getLayoutParams()).y;
        // Down at (5,5), move to (5,105), up at (5,105): a 100-pixel vertical drag.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 5, 105, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 105, 0));
        idle();
        // The ball's window y moves by exactly the 100 pixels dragged, and the menu stays closed.
        assertEquals(y + 100, ((WindowManager.LayoutParams) ball.getLayoutParams()).y);
        assertTrue(popup() == null || !popup().isShowing());
    }

    @Test
    public void switchAccountLogsOutAndRemovesBall() throws Exception {
        menu("layout_float_switch");
        // Switching account logs out and removes the ball from the window manager.
        assertNull(floatBall());
        assertFalse(CSGameSDK.isLogined);
    }

    @Test
    public void wechatOfficialAccountShowsItsName() throws Exception {
        menu("layout_float_wx");
        await(() -> latest() instanceof WxInFloatDialog);
        // The name is read from the latest dialog, not from the top one.
        assertEquals("【示例账号】", ((TextView) view(latest(), "tv_wx_name")).getText().toString());
    }

    @Test
    public void customerServiceShowsContactsAndOpensOnlineService() throws Exception {
        menu("layout_float_kf");
        Dialog kefu = top();
        assertTrue(kefu instanceof CustomerInFloatDialog);
        assertTrue(((TextView) view(kefu, "tv_float_kefu_qq")).getText().toString().startsWith("客服QQ："));
        click(kefu, "btn_confirm");
        // Confirming starts CustomerActivity instead of showing another dialog.
        assertEquals(CustomerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messagesKeepEachTabsListAndOpenAnArticle() throws Exception {
        menu("layout_float_msg");
        Dialog msg = top();
        ListView list = view(msg, "lv_msg");
        // The default tab loads its list asynchronously. Its first item's title shows which tab's
        // data is on screen.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("新手攻略", title(list));
        click(msg, "layout_notice");
        await(() -> "停服维护公告".equals(title(list)));
        click(msg, "layout_activity");
        await(() -> "开服活动".equals(title(list)));
        // Going back to the notice tab shows its list at once, without awaiting, because each tab
        // keeps the list it has loaded.
        click(msg, "layout_notice");
        assertEquals("停服维护公告", title(list));
        // A row is built from the adapter and clicked to open that article.
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        await(() -> latest() instanceof MsgTipsDialog);
        assertEquals("停服维护公告", ((TextView) view(latest(), "tv_msg_title")).getText().toString());
    }

    private static String title(ListView list) {
        // The first item's title is used to tell the lists apart.
        return ((MessageBean) list.getAdapter().getItem(0)).getTitle();
    }

    @Test
    public void aTabShowsItsOwnListWhateverOrderTheListsComeIn() throws Exception {
        java.util.concurrent.CountDownLatch strategy = new java.util.concurrent.CountDownLatch(1);
        // A one-element array, so the lambda can reach the handler that route returns, which is
        // the one it replaces. That handler is called for every request and is restored in
        // finally.
        stubs.StubServer.Handler[] lists = {null};
        // the first tab's list is slow; the others come at once
        lists[0] = stubs.StubServer.route("api.gamesdk.example", "/article/listByCat", r -> {
            // Only category 1 blocks, until the latch is released. Every other category is
            // answered at once.
            if ("1".equals(r.get("category_id"))) strategy.await();
            return lists[0].handle(r);
        });
        try {
            menu("layout_float_msg");
            Dialog msg = top();
            ListView list = view(msg, "lv_msg");
            // Switches tab before the held list has arrived.
            click(msg, "layout_activity");
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            assertEquals("开服活动", title(list));
            // Releases the held list, so it now arrives after the activity tab's list.
            strategy.countDown();
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
            // Waits until the AsyncTask pool is idle and its queue is empty, then runs the main
            // looper, so the late result has surely been delivered.
            await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
            idle();
            // The late list must not have replaced the activity tab's list.
            assertEquals("开服活动", title(list));
            click(msg, "layout_strategy");
            // The late list was kept for its own tab, so it shows at once.
            assertEquals("新手攻略", title(list));
        } finally {
            // Released again in finally, so a failed assertion cannot leave a server thread
            // blocked. The previous route is restored for the tests that follow.
            strategy.countDown();
            stubs.StubServer.route("api.gamesdk.example", "/article/listByCat", lists[0]);
        }
    }
}
