package com.cs.csgamesdk.widget.floatview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs.csgamesdk.CsTest;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.hb.bean.HbUserDetailInfo;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.cs.csgamesdk.widget.aaa.FcmRealnameDialog;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import stubs.CsRoutes;

/**
 * A player who logged in to the 4366 SDK (its auto-login) and came back to the game (CSGameSDK.onResume), so the
 * float ball (float_type=2: FloatViewHB) is shown; helpers to open its menu and to go through its dialogs.
 */
public abstract class FloatSession extends CsTest {
    /**
     * Static, so every test logs in with a new account, which gets the post-login prompts
     * closePush waits for.
     */
    static int accounts;
    protected String user;

    @Before
    public void loginAndResume() throws Exception {
        set(FloatView.class, "existView", false);      // a previous test's ball
        HbUserDetailInfo.getInstance().reset();
        // The stub server's switches are set before login, which reads them.
        CsRoutes.pushMode = "Close";
        CsRoutes.realNameOpen = "0";
        user = "float" + (accounts++);
        loginAs(user);
        // a new account is asked, after login, to verify its real name and then to bind a phone: it closes both
        closePush(FcmRealnameDialog.class);
        closePush(AccountBindDialog.class);
        // The ball is shown on resume, not on login.
        CSGameSDK.defaultSDK().onResume(activity);
        idle();
    }

    @After
    public void logout() {
        CSGameSDK.defaultSDK().logout(activity);
        idle();
    }

    private static void closePush(Class<? extends Dialog> push) throws Exception {
        // The latest dialog may already be dismissed, so both its type and isShowing are checked.
        await(() -> push.isInstance(latest()) && latest().isShowing());
        latest().dismiss();
        idle();
    }

    /** The game reports its role (the SDK's submitRoleInfo). */
    protected PlayerInfo submitRole(PlayerInfo.TYPE type, String serverId, String roleId, String roleName, String level) {
        PlayerInfo role = new PlayerInfo();
        role.setType(type);
        role.setServerId(serverId);
        role.setServerName(serverId + "服");
        role.setRoleId(roleId);
        role.setRoleName(roleName);
        role.setRoleLevel(level);
        role.setVipLevel("0");
        CSGameSDK.defaultSDK().submitRoleInfo(activity, role);
        idle();
        return role;
    }

    /** The float ball the window manager shows. */
    protected View floatBall() {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (v.findViewById(id("iv_float_logo")) != null) return v;
        }
        return null;
    }

    /** A phone number no other test binds. */
    protected static String newPhone() {
        // 138 plus eight digits makes an 11-digit number. nanoTime 123456789012345 gives
        // 123456789012 µs, then 56789012, so "13856789012".
        return "138" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    /** Asks the code-sending dialog on top for an SMS code, then types the code the server sent and confirms. */
    protected void enterSmsCode(String phone, String codeField, String confirm) throws Exception {
        Dialog d = top();
        // Any earlier code is dropped, so the wait sees the code from this send only.
        CsRoutes.smsCodes.remove(phone);
        click(d, "btn_send_code");
        await(() -> CsRoutes.smsCodes.containsKey(phone));
        // The code is typed only after the stub has recorded it.
        type(d, codeField, CsRoutes.smsCodes.get(phone));
        click(d, confirm);
    }

    /** Account centre, bind button: types the phone, then the code (SendCodeDialog). */
    protected void bindPhoneFromAccountCentre(String button, String phone) throws Exception {
        openAccountCentre();
        click(top(), button);
        type(top(), "et_mobile", phone);
        click(top(), "btn_next");
        enterSmsCode(phone, "et_auth_code", "btn_confirm");
    }

    protected void openAccountCentre() throws Exception {
        menu("layout_float_account");
        await(() -> top() instanceof AccountInFloatDialog);
    }

    /** Taps the float ball (no drag), which opens its menu beside it, then clicks the menu item. */
    protected void menu(String item) {
        View ball = floatBall();
        // A down and an up at the same point, 10 ms apart, count as a tap rather than a drag.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        PopupWindow popup = popup();
        // The tap must open the menu before an item can be clicked.
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id(item)).performClick();
        idle();
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Dialog dialog, String name) {
        // The cast is unchecked here. A wrong view type fails with ClassCastException where the
        // caller assigns the result.
        return (T) dialog.findViewById(id(name));
    }

    protected void type(Dialog dialog, String name, String text) {
        ((TextView) view(dialog, name)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected int id(String name) {
        return ResourceUtil.getId(activity, name);
    }

    protected static void later(long ms) {
        // Advances the main looper's clock by ms, running every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static Dialog top() {
        // The top of the SDK's own stack of showing dialogs.
        return ShowingDialogs.getInstance().getTopDialog();
    }

    protected static Dialog latest() {
        // Robolectric's last shown dialog, which may since have been dismissed.
        return ShadowDialog.getLatestDialog();
    }
}
