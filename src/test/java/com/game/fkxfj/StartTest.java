/*
 * Checks the start-up path under Robolectric: the manifest's application class and launcher
 * activity, and the splash handing off to AppActivity exactly once. It also checks that an
 * uncaught exception is reported to a stub server before the process exits, and how ToolUtil's
 * callback bridge builds JavaScript calls. Results are read through shadows, the stub server's
 * recorded requests and Cocos2dxJavascriptJavaBridge.evaluated.
 */
package com.game.fkxfj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.lib.yymaster.sdk.MasterSDK;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import stubs.StartApp;
import stubs.StubServer;
import uSDK.tools.ToolUtil;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationThenLauncherSplashThenGameActivity() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UApplication);
        // A non-null master config shows the SDK configuration is already loaded once the
        // application object exists, before any activity.
        assertTrue(MasterSDK.getInstance().getMasterConfig() != null);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.game.fkxfj");
        // Asks the package manager which activity this package registers for the launcher intent;
        // the first match must be the splash.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling runs the splash's queued main-thread work, so the started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        // A second read returning null proves that only one activity was started.
        assertNull("the game is started once", shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());

        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        // Setting up AppActivity stores it as ToolUtil's current activity.
        assertSame(game, ToolUtil.sActivity);
    }

    @Test
    public void crashIsLoggedWithItsStackTraceThenTheProcessEnds() throws Exception {
        // The crash report is posted to the stub server, so the server must be running before the
        // crash.
        StubServer.start();
        // Turns System.exit into a SecurityException carrying the status, so the exit can be
        // observed without ending the JVM. checkPermission is overridden so every other check
        // passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        SecurityException exit = null;
        try {
            // The thread dies from an uncaught exception, which goes to the process's default
            // uncaught-exception handler.
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crash.start();
            crash.join();
            // Polls up to 300 times, 30 ms apart (about 9 s), idling the main looper each time;
            // the handler's exit shows up as the SecurityException that idle() throws.
            for (int i = 0; i < 300 && exit == null; i++) {
                Thread.sleep(30);
                try {
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (SecurityException e) {
                    exit = e;
                }
            }
        } finally {
            // Restored in finally so that later tests run without the exit trap, even if the wait
            // fails.
            System.setSecurityManager(null);
        }
        assertEquals("exit 0", exit.getMessage());
        // The last form submission must be the crash log named sdk_log, whose content field starts
        // with the exception's toString().
        StubServer.Request log = StubServer.requests("/form/submit.php").get(StubServer.requests("/form/submit.php").size() - 1);
        assertEquals("sdk_log", log.get("name"));
        assertTrue(log.get("field#[content]"), log.get("field#[content]").startsWith("java.lang.IllegalStateException: boom"));
    }

    @Test
    public void registeredCallbackReachesJavaScriptAndOthersAreDropped() throws Exception {
        StartApp.launch(); // from the launcher: no install link
        // joinCall returns null for a callback name that was never registered, so no JavaScript is
        // built.
        assertNull(ToolUtil.joinCall("neverRegistered", "x"));
        ToolUtil.registerCall("openInstallCallback", "game.onInstall");
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        ToolUtil.getInstallData();
        shadowOf(Looper.getMainLooper()).idle();
        // The install-data callback gets two quoted arguments: '0' and an empty data string, since
        // no link started the app.
        assertEquals("game.onInstall('0','') ", Cocos2dxJavascriptJavaBridge.evaluated.get(0));
        // joinCall escapes a single quote as \' and a newline as \n inside each quoted argument;
        // the registered name is replaced with f only to shorten the expected string.
        assertEquals("f('it\\'s','a\\nb') ", ToolUtil.joinCall("openInstallCallback", "it's", "a\nb").replace("game.onInstall", "f"));
    }
}
