package com.cs.csgamesdk.util.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cs.csgamesdk.CsTest;
import com.cs.csgamesdk.report.ReportBean;
import com.cs.csgamesdk.sdk.CSGameSDK;

import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import stubs.CsRoutes;
import stubs.StubServer;

/** The real-name push rules: a new user not real-named is logged out once the block time is used up in Force mode. */
public class LoginPushUtilTest extends CsTest {

    /**
     * Taken once per test instance, so each test's times come from the same instant.
     */
    private final long now = System.currentTimeMillis();
    /**
     * One hour (3600000 ms) before now, formatted in the JVM's default time zone.
     */
    private final String registered = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - 3600000));

    @Test
    public void forceModeLogsOutWhenTheBlockTimeIsUsedUp() throws Exception {
        loggedIn();
        LoginPushUtil.pushConfig(activity, now, registered, null);
        request("/user/time");
        await(() -> !CSGameSDK.isLogined, Duration.ofMinutes(1));
        assertEquals("累计在线时长已超过规定时间，请实名认证后再体验游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherModesAndTimesBeforeTheActiveTimeDoNothing() throws Exception {
        loggedIn();
        CsRoutes.pushMode = "Close";
        LoginPushUtil.pushConfig(activity, now, registered, null);
        request("/popupPush/config");
        // Keeps the Close answer from being read after the mode below switches back to Force.
        Thread.sleep(200); // answered in Close mode
        CsRoutes.pushMode = "Force";
        // 2 * 86400000 ms sets the current time two days back.
        LoginPushUtil.pushConfig(activity, now - 2 * 86400000L, registered, null); // before the rule's active time
        await(() -> StubServer.requests("/popupPush/config").size() == 2);
        Thread.sleep(300);
        // 70 one-minute steps move the main looper's clock 70 minutes, so any block timer would
        // already have fired before the asserts.
        for (int i = 0; i < 70; i++) shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(StubServer.requests("/user/time").isEmpty());
        assertTrue(CSGameSDK.isLogined);
        assertFalse("累计在线时长已超过规定时间，请实名认证后再体验游戏".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void loggedIn() {
        init();
        CSGameSDK.isLogined = true;
        ReportBean.getInstance().setUid("10001");
    }

    @Test
    public void aPushAnswerThatIsNotJsonLetsTheLoginGoOn() throws Exception {
        loggedIn();
        // Status 200 with an HTML body, so only the body's format is wrong.
        answer("api.sdkvendor.example", "/user/realNameAuthPush", r -> new StubServer.Response(200, "text/html; charset=utf-8",
                "<html>502 Bad Gateway</html>".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        java.util.List<String> got = new java.util.ArrayList<>();
        LoginPushUtil.realNamePush(activity, new com.cs.csgamesdk.util.listener.ILoginPushCallback() {
            @Override
            public void showPushView(boolean allowClose) {
                got.add("show");
            }

            @Override
            public void pass() {
                got.add("pass");
            }
        });
        await(() -> !got.isEmpty());
        // Exactly one outcome, pass; the push view must not be shown.
        assertEquals(java.util.List.of("pass"), got);
    }
}
