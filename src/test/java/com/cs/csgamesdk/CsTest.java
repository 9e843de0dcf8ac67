package com.cs.csgamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.submit.SubmitManager;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.cs.csgamesdk.widget.floatview.FloatMenuManager;
import com.bytedance.applog.AppLog;
import com.qq.gdt.action.GDTAction;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.CsRoutes;
import stubs.StubServer;

/** The game activity, the server stand-in and a fresh SDK for each test; helpers to wait for the SDK's requests. */
@RunWith(RobolectricTestRunner.class)
public abstract class CsTest {

    protected Activity activity;
    /** what the login callback was handed: the responses, or null for onFailure */
    protected final List<LoginResponse> logins = new ArrayList<>();
    protected final CSCallback<LoginResponse> loginCallback = new CSCallback<LoginResponse>() {
        @Override
        public void onSuccess(int statusCode, LoginResponse obj) {
            logins.add(obj);
        }

        @Override
        public void onFailure() {
            logins.add(null);
        }
    };

    @Before
    public void startSdkHost() throws Exception {
        StubServer.start();
        CsRoutes.reset();
        StubServer.received.clear();
        set(CSGameSDK.class, "mCSGameSDK", null);
        CSGameSDK.isLogined = false;
        CSGameSDK.userName = null;
        CSGameSDK.mGameParams = new GameParams(); // what a previous test left in flight still finds one
        CSGameSDK.mGameParams.setGameId("284");
        CSGameSDK.payCallback = null;
        RealNameSwitch.getInstance().reset();
        ShowingDialogs.getInstance().dismissDialogs();
        set(EmulatorDetector.class, "isChecked", true); // a real device, unless a test says otherwise
        set(FloatMenuManager.class, "mFloatMenuManager", null); // its float view belongs to a previous test's activity
        set(SubmitManager.class, "instance", null); // it keeps a previous test's context (float_type=2 asks the red-packet server with it)
        AppLog.events.clear();
        GDTAction.actions.clear();
        // The activity is built last, after all static state has been reset.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void stopTimers() {
        // Clears a default handler a test may have set, so it does not catch exceptions from the
        // next test's threads.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** CSGameSDK.init as the game calls it. */
    protected GameParams init() {
        GameParams params = new GameParams();
        params.setGameId("284");
        CSGameSDK.defaultSDK().init(activity, params);
        idle();
        return params;
    }

    /** init, then the auto-login of a known account, up to the real-name dialog that follows the login of an account
     * that is not real-named yet; returns what the login callback got. */
    protected LoginResponse loginAs(String user) throws Exception {
        // init is skipped when the SDK already holds this activity, so loginAs may follow an
        // explicit init().
        if (CSGameSDK.rpContext != activity) init();
        CsRoutes.protocolOpen = "0";
        knownAccount(user, "secret1");
        CSGameSDK.defaultSDK().login(activity, loginCallback);
        // Waits first for the callback, then for the real-name dialog on top. The latest entry is
        // returned, and it is null when onFailure was called.
        await(() -> !logins.isEmpty());
        await(() -> "FcmRealnameDialog".equals(topDialog()));
        return logins.get(logins.size() - 1);
    }

    /** An account the server knows, stored on the device as logged in before (auto-login). */
    protected void knownAccount(String user, String pwd) {
        CsRoutes.addAccount(user, pwd);
        CommonUtil.saveLoginAccount(activity, user, pwd, "login4366");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock moving on by step) until the condition holds, at most 30 s of real time. */
    protected static void await(Callable<Boolean> condition, Duration step) throws Exception {
        // The 30 s limit is real time. The looper's own clock moves by step each round, so delayed
        // posts fire without real waiting.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out; top dialog: " + topDialog(), System.currentTimeMillis() < end);
            // The short real sleep lets background threads, such as HTTP calls, make progress
            // between idles.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        // The default step is 100 ms of looper time per round.
        await(condition, Duration.ofMillis(100));
    }

    /** Waits until the stand-in received a request on the path; returns the last one. */
    protected static StubServer.Request request(String path) throws Exception {
        await(() -> !StubServer.requests(path).isEmpty());
        List<StubServer.Request> list = StubServer.requests(path);
        return list.get(list.size() - 1);
    }

    protected static String topDialog() {
        return ShowingDialogs.getInstance().getTopDialogName();
    }

    /** Whether a view of the dialog shows the text. */
    protected static boolean shows(Dialog dialog, String text) {
        // A null dialog gives false.
        return dialog != null && shows(dialog.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // The whole text must match exactly; the view tree is searched depth-first.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    protected static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id)).performClick();
        // The looper is idled so that whatever the click posted has run when this returns.
        idle();
    }

    /** What a WebView would get for the URL (through the stand-in). */
    protected static String fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    protected static void set(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        // Static fields only, since the receiver is null.
        f.set(null, value);
    }

    private final java.util.Map<String, Runnable> restores = new java.util.LinkedHashMap<>();

    /** The stand-in answers host + path with the handler until the test ends. */
    protected void answer(String host, String path, StubServer.Handler handler) {
        StubServer.Handler old = StubServer.route(host, path, handler);
        // putIfAbsent keeps the first saved handler, so a route answered twice in one test still
        // gets its original back.
        restores.putIfAbsent(host + path, () -> StubServer.route(host, path, old));
    }

    @After
    public void restoreAnswers() {
        // Each route is set back to the handler it had before this test, in the order the routes
        // were first answered.
        for (Runnable restore : restores.values()) restore.run();
    }
}
