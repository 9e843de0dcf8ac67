/*
 * Drives the game's yy4366 static calls through the SDK's built-in test channel, with
 * Constant.isDebug switched on and a stub server answering. setUp registers each JavaScript
 * callback under its own name, starts AppActivity and makes it the only task. It then logs out, so
 * each test starts signed out with an empty JavaScript record. Tests click through LoginActivity,
 * dialogs and the float icon, then read the outcome from the last JavaScript call, stub-server
 * requests or the orders MasterRoutes stores.
 */
package com.lib.yymaster.sdk;

import static com.ralleren.master.TestUi.arg;
import static com.ralleren.master.TestUi.await;
import static com.ralleren.master.TestUi.find;
import static com.ralleren.master.TestUi.idle;
import static com.ralleren.master.TestUi.lastJs;
import static com.ralleren.master.TestUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.yymaster.ui.LoginActivity;
import com.lib.yymaster.utils.FloatView;
import com.lib.yymaster.utils.TestDialog;
import com.ralleren.master.callback.MasterCallBack;
import com.ralleren.master.contacts.Constant;
import com.ralleren.master.entity.MasterErrorInfo;
import com.ralleren.master.entity.user.MasterGotUserInfo;
import com.ralleren.master.utils.AppPreference;
import com.ralleren.master.utils.JsonParseUtil;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.MasterRoutes;
import stubs.StubServer;
import uSDK.apis.yy4366.yy4366;
import uSDK.tools.ToolUtil;

/** The built-in test channel (Constant.isDebug): the game's yy4366 calls through the simulated screens. */
@RunWith(RobolectricTestRunner.class)
public class MasterTestChannelTest {
    /**
     * The game activity that the SDK's screens are started from; it is built again before each
     * test.
     */
    private AppActivity game;

    @Before
    public void setUp() {
        StubServer.start();
        Constant.isDebug = true;
        // Each callback is registered under its own name, so the JavaScript text starts with that
        // name, as in loginSuccess('...').
        for (String c : new String[]{"loginSuccess", "loginFailed", "paySuccess", "payFailed", "logout"}) {
            ToolUtil.registerCall(c, c);
        }
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Stubs the activity manager's task list so the game is its single, top task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = game.getComponentName();
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Logging out clears any session that an earlier test left in the shared MasterSDK
        // singleton.
        MasterSDK.getInstance().logout(game);
        idle();
        // Cleared after the logout so that lastJs() reflects only what the test itself triggers.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    @After
    public void tearDown() {
        // isDebug is a static flag, so it is reset to keep other test classes off the test
        // channel.
        Constant.isDebug = false;
    }

    /**
     * Calls the game's login entry point and returns the LoginActivity it asked to start, after
     * asserting that this is the started class.
     */
    private LoginActivity startLogin() {
        yy4366.login();
        idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Logs in by clicking the 登录 button with the form's default field values. It waits until the
     * game receives loginSuccess and returns that call's argument parsed as JSON.
     */
    private JSONObject login() {
        LoginActivity login = startLogin();
        find(login.getWindow().getDecorView(), "登录").performClick();
        await(() -> lastJs().startsWith("loginSuccess"));
        assertTrue(login.isFinishing());
        return JSON.parseObject(arg(lastJs()));
    }

    @Test
    public void loginReachesTheGameAndACancelIsLoginFailed() throws Exception {
        // Backing out of the login screen reaches the game as loginFailed with code -100101.
        startLogin().onBackPressed();
        assertEquals("loginFailed('-100101') ", lastJs());

        JSONObject user = login();
        assertEquals("demo_user", user.getString("userName"));
        assertTrue(user.getString("token").length() > 0);
        // The login_verify preference holds "session_id=<id>;", so removing the prefix leaves the
        // session id plus its trailing semicolon.
        assertEquals(user.getString("session_id") + ";", AppPreference.instance().getString("login_verify", "").replace("session_id=", ""));
        // The newest combineLogin request must carry channel code 4366 and game id 284.
        StubServer.Request combine = StubServer.requests("/user/combineLogin").get(StubServer.requests("/user/combineLogin").size() - 1);
        assertEquals("4366", combine.get("channel_code"));
        assertEquals("284", combine.get("game_id"));

        List<Object> answers = new ArrayList<>();
        // A response with every user field except an age field is rejected through onFailed with
        // -100103, and onSuccess is never called.
        JsonParseUtil.parseLoginResponse("{\"code\":\"1\",\"data\":{\"access_token\":\"a1\",\"avatar\":\"\",\"nickname\":\"demo_user\","
                + "\"user_id\":\"1\",\"username\":\"demo_user\",\"timestamp\":\"1\"}}", new MasterCallBack<MasterGotUserInfo>() {
            @Override
            public void onSuccess(MasterGotUserInfo info) {
                answers.add(info);
            }

            @Override
            public void onFailed(MasterErrorInfo error) {
                answers.add(error.getErrorCode());
            }
        }); // no age
        assertEquals(List.of(-100103), answers);
    }

    @Test
    public void aWrongPasswordIsLoginFailed() {
        LoginActivity login = startLogin();
        // Collects every EditText in tree order; this test treats the second one as the password
        // field.
        List<EditText> found = new ArrayList<>();
        collect(login.getWindow().getDecorView(), found);
        found.get(1).setText("wrong");
        find(login.getWindow().getDecorView(), "登录").performClick();
        await(() -> lastJs().startsWith("loginFailed"));
        assertEquals("loginFailed('-100103') ", lastJs());
    }

    /**
     * Walks the view tree depth first, adding each EditText it meets, with parents before children
     * and children in index order.
     */
    private static void collect(android.view.View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void payShowsTheParametersThenPlacesAnOrderThatStaysUnpaid() {
        // Paying needs a signed-in user, so the test logs in first.
        login();
        yy4366.initOrder("飞行员", "r1", "s1", "6", "p60", "60钻石", "ext-1");
        yy4366.doPayBySDK();
        idle();
        // The test channel shows the order parameters in an AlertDialog before any order is
        // placed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String shown = text(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("amount: 6") && shown.contains("productName: 60钻石") && shown.contains("amount最低一元"));
        // Confirming places the order on the stub server; the test channel then reports
        // payFailed('支付失败'), and the order stays unpaid.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> lastJs().startsWith("payFailed"));
        assertEquals("payFailed('支付失败') ", lastJs());
        // The stored order keeps the user name as user_id and the extra info that was passed to
        // initOrder.
        JSONObject order = MasterRoutes.order(MasterRoutes.lastOrderId());
        assertEquals("unpaid", order.getString("status"));
        assertEquals("demo_user", order.getString("user_id"));
        assertEquals("ext-1", order.getString("extra_info"));
    }

    @Test
    public void payBeforeLoginIsPayFailed() {
        // setUp logged out, so doPayBySDK answers payFailed('尚未登陆') with no dialog.
        yy4366.initOrder("飞行员", "r1", "s1", "6", "p60", "60钻石", "ext-1");
        yy4366.doPayBySDK();
        idle();
        assertEquals("payFailed('尚未登陆') ", lastJs());
    }

    @Test
    public void roleReportsAreListedOneByOneInTheTestRecord() {
        login();
        // Two role reports with different names and servers; the record must list both.
        yy4366.subUserInfo("角色甲", "r1", "s1", "2");
        yy4366.subUserInfo("角色乙", "r2", "s2", "3");
        // Opens the test dialog directly, with null as its second argument, and switches to its
        // record view through the 测试记录 button.
        TestDialog.createDialog(game, null).show();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "测试记录").performClick();
        String record = text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(record, record.contains("roleName:角色甲") && record.contains("roleName:角色乙"));
        assertTrue(record.contains("userName:demo_user") && record.contains("action:ENTER_SERVER"));
    }

    @Test
    public void theTestFloatOpensTheTestDialogWhoseSwitchAccountLogsInAgain() throws Exception {
        login();
        final List<Object> results = new ArrayList<>();
        // The listener records the user name on success and the error code on failure, in call
        // order.
        MasterSDK.getInstance().setFloatViewSwitchAccountListener(new MasterCallBack<MasterGotUserInfo>() {
            @Override
            public void onSuccess(MasterGotUserInfo info) {
                results.add(info.getUserName());
            }

            @Override
            public void onFailed(MasterErrorInfo error) {
                results.add(error.getErrorCode());
            }
        });
        View icon = testFloat();
        // Kept so the test can show that the drag below opens no new dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        long t = SystemClock.uptimeMillis();
        // A press, ten 1-pixel moves downward and a release 10 pixels below the start make a drag,
        // which must not count as a click.
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 10; i++) icon.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, 10 + i, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 10, 20, 0));
        idle();
        assertSame("a drag is no click", shown, ShadowDialog.getLatestDialog());
        icon.performClick();
        // 切换账号 opens a second dialog, whose 模拟失败 button fails the switch with -100103.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "切换账号").performClick();
        Dialog switchDialog = ShadowDialog.getLatestDialog();
        find(switchDialog.getWindow().getDecorView(), "模拟失败").performClick();
        assertEquals(-100103, results.get(0));

        TestDialog.createDialog(game, null).show();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "切换账号").performClick();
        // 登录确认 finishes the switch with a login round trip, so the test waits until the listener
        // holds its second result.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录确认").performClick();
        await(() -> results.size() == 2);
        assertEquals("demo_user", results.get(1));

        TestDialog.createDialog(game, null).show();
        // The 退出账号 button of the test dialog answers only with the toast 使用游戏退出UI.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出账号").performClick();
        assertEquals("使用游戏退出UI", ShadowToast.getTextOfLatestToast());
    }

    /** The icon the test float shows after a login (FloatView keeps it to itself). */
    private View testFloat() throws Exception {
        // Reads FloatView's private view field by reflection; the first child of that group is the
        // icon.
        Field view = FloatView.class.getDeclaredField("view");
        view.setAccessible(true);
        return ((ViewGroup) view.get(FloatView.getInstance(game))).getChildAt(0);
    }

    @Test
    public void logoutReachesTheGame() {
        login();
        // quitSDK reaches the game as logout('1') once the main looper runs.
        yy4366.quitSDK();
        idle();
        assertEquals("logout('1') ", lastJs());
    }
}
