package com.cs.csgamesdk.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.cs.csgamesdk.widget.aaa.LoginDialog;
import com.cs.csgamesdk.widget.floatview.FloatMenuManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.CsRoutes;
import stubs.StubServer;

/** The game SDK started as a game starts it (CSGameSDK.init on its activity), with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class CsDialogTestBase {
    protected Activity activity;
    /** What the game's login callback received: "ok:<username>" or "fail". */
    protected final List<String> logins = new ArrayList<>();
    protected final CSCallback<LoginResponse> loginCallback = new CSCallback<LoginResponse>() {
        @Override
        public void onSuccess(int statusCode, LoginResponse obj) {
            logins.add("ok:" + obj.getData().getUsername());
        }

        @Override
        public void onFailure() {
            logins.add("fail");
        }
    };

    @Before
    public void startSdk() throws Exception {
        // each test is a fresh start of the game: the SDK singleton (and the receivers it registers) made anew
        java.lang.reflect.Field sdk = CSGameSDK.class.getDeclaredField("mCSGameSDK");
        sdk.setAccessible(true);
        sdk.set(null, null);
        StubServer.start();
        CsRoutes.reset();
        // The login flag and the RealNameSwitch singleton are static and would otherwise carry
        // over from the previous test.
        CSGameSDK.isLogined = false;
        RealNameSwitch.getInstance().reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameParams params = new GameParams();
        // The login tests check this id in the requests sent.
        params.setGameId("284");
        CSGameSDK.defaultSDK().init(activity, params);
        // Lets what init started finish before the test begins.
        settle();
    }

    @After
    public void closeDialogs() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null); // the SDK's CrashHandler would end the test JVM
        // the player logs out and the game ends, so no SDK state (real-name limits, timers, receivers, answers
        // still on their way) outlives the test
        drain();
        // Logout only while logged in; draining before and after lets answers that arrive around
        // the logout be handled before onDestroy.
        if (CSGameSDK.isLogined) CSGameSDK.defaultSDK().logout(activity);
        drain();
        ShowingDialogs.getInstance().dismissDialogs();
        CSGameSDK.defaultSDK().onDestroy(activity);
        // a float ball left by a test that logged out keeps the next test's from showing
        java.lang.reflect.Field floatMenu = FloatMenuManager.class.getDeclaredField("mFloatMenuManager");
        floatMenu.setAccessible(true);
        floatMenu.set(null, null);
    }

    /** Runs the main thread (and its clock) until the condition holds; the server answers on other threads. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // A real-time limit of 15 s; the condition is checked between 100 ms steps of the looper
        // clock.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // A short real sleep gives the server threads time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the last step posted once the condition holds.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until no request is in flight (HttpAsyncTask's pool idle a few rounds in a row). */
    private void drain() throws InterruptedException {
        // AsyncTask's shared pool is a ThreadPoolExecutor, so its active count and queue show
        // whether requests are in flight.
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // Ends after three quiet rounds in a row or after 150 rounds (15 s of looper time, at
        // least 3 s of real sleep), whatever the pool shows.
        for (int quiet = 0, i = 0; quiet < 3 && i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A busy round resets the count, so a request started by handling an answer is waited
            // for as well.
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            Thread.sleep(20);
        }
    }

    /** Lets requests in flight finish. */
    protected void settle() {
        // Always runs the full 1.5 s of real time; unlike waitFor, it has no condition that ends
        // it sooner.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The SDK dialog on top, once one of this class is showing. */
    @SuppressWarnings("unchecked")
    protected <T extends Dialog> T shown(Class<T> type) {
        Dialog[] found = new Dialog[1];
        waitFor(type.getSimpleName(), () -> {
            // Only the latest dialog is checked; the array carries it out of the lambda, which
            // cannot assign a local.
            Dialog top = ShadowDialog.getLatestDialog();
            found[0] = top;
            // It must also be showing, so a dismissed dialog of the same class does not count.
            return type.isInstance(top) && top.isShowing();
        });
        return (T) found[0];
    }

    protected <V extends View> V view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getId(activity, id));
    }

    protected void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    protected void click(Dialog dialog, String id) {
        View v = view(dialog, id);
        // performClick() returns false when no listener is set, which fails here instead of
        // passing silently; idle() then runs what the click posted.
        if (!v.performClick()) throw new AssertionError(id + " has no click listener");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK's login as the game calls it, the privacy step switched off by the server, then the account login. */
    protected void loginAs(String user, String password) {
        CsRoutes.protocolOpen = "0";
        CSGameSDK.defaultSDK().login(activity, loginCallback);
        LoginDialog login = shown(LoginDialog.class);
        type(login, "et_account", user);
        type(login, "et_password", password);
        click(login, "btn_login");
        // Needs both the game's callback and the SDK's login flag.
        waitFor("login", () -> logins.contains("ok:" + user) && CSGameSDK.isLogined);
    }

    /** A request sent to the stand-in as the SDK sends it (form POST through the proxy); returns the answer. */
    protected static String serverPost(String url, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // getInputStream() throws for an error status, so a failed request fails the test.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** A page fetched as the WebView would fetch it (through the proxy). */
    protected static String serverGet(String url) throws Exception {
        return new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
    }

    /** The server learns an account bound to this phone: the phone logs in once by SMS code. */
    protected static void phoneAccountOnServer(String mobile) throws Exception {
        // Sends the code first, so smsCodes holds it for the login.
        serverPost("https://api.gamesdk.example/user/sendLoginRSms", "mobile=" + mobile);
        String plain = "mobile=" + mobile + "&captcha_code=" + CsRoutes.smsCodes.get(mobile);
        // The encrypted form is URL-encoded as one "data" field, so characters such as & and = in
        // it cannot split the form.
        serverPost("https://mlapi.playhub.example/user/login", "data=" + java.net.URLEncoder.encode(RsaTool.encrypt(plain), "UTF-8"));
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
