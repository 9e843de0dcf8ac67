package uSDK.apis.kssdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.game.fkxfj.UApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jalsavel.callback.SdkOpenCallback;
import cn.jalsavel.core.KSManager;
import cn.jalsavel.core.KSService;
import cn.jalsavel.kssdk.KSConfig;
import cn.jalsavel.kssdk.controller.KSController;
import stubs.StubServer;

/**
 * The app as a new process starts it (@Config(application = ChatApp.class)): the chat SDK's singletons left by an
 * earlier test are dropped, and the server stand-in is up before UApplication's start runs.
 */
public class ChatApp extends UApplication {

    @Override
    public void onCreate() {
        StubServer.start();
        // These static singletons outlive one test. Dropping them makes the next getInstance build
        // against this application.
        drop(KSManager.class, "instance");
        drop(KSConfig.class, "sController");
        // The broadcast manager singleton would still hold receivers registered under the previous
        // application.
        drop(LocalBroadcastManager.class, "mInstance");
        try {
            // This is an empty list rather than null, so receivers from an earlier test get
            // nothing from this one.
            Field f = KSSDK.class.getDeclaredField("m_receiverList");
            f.setAccessible(true);
            f.set(null, new ArrayList());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The JS lines from earlier tests are cleared, so lastJs and contains only see this app's
        // output.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        super.onCreate();
    }

    private static void drop(Class<?> c, String field) {
        try {
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main thread (and its clock) until done, as the answers of the stand-in come in. */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        // This is a real-time cap of 30 s, checked before every round.
        long end = System.currentTimeMillis() + 30000;
        // i counts rounds. After 300 rounds of 100 ms, the looper clock has moved 30 s.
        for (int i = 0; System.currentTimeMillis() < end && !done.call(); i++) {
            // the clock moves on at most 30 s; after that only real time passes, for answers still in flight
            if (i < 300) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            else shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The last check runs once more, so a timeout fails with the message in what.
        assertTrue(what, done.call());
    }

    /** Waits for the app-start init (KSSDK.init through SDKManager) to be answered. */
    public static KSManager initialised() throws Exception {
        final KSManager manager = KSManager.getInstance(RuntimeEnvironment.getApplication());
        waitFor("chat SDK initialised", () -> manager.getKsData().getAppInfo() != null);
        return manager;
    }

    /** What Android does with the startService the app made: the polling service runs. */
    public static KSService startedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The null check comes first, so a missing start fails with the message instead of a
        // NullPointerException.
        assertTrue("KSService started", intent != null && KSService.class.getName().equals(intent.getComponent().getClassName()));
        // This passes flags 0 and start id 1, as for a first start.
        return Robolectric.buildService(KSService.class, intent).create().startCommand(0, 1).get();
    }

    /** The last JS line handed to the game. */
    public static String lastJs() {
        // The list must not be empty, or this throws IndexOutOfBoundsException.
        return Cocos2dxJavascriptJavaBridge.evaluated.get(Cocos2dxJavascriptJavaBridge.evaluated.size() - 1);
    }

    /** Opens a conversation through the chat controller, as the chat screen does. */
    public static KSController openConversation() throws Exception {
        // A one-element array lets the callback set a flag the lambda below can read.
        final boolean[] open = {false};
        KSController controller = KSConfig.getController(RuntimeEnvironment.getApplication());
        controller.openDialog(new SdkOpenCallback() {
            public void onResult() {
                open[0] = true;
            }

            // A failure sets nothing, so it shows up as the waitFor timeout.
            public void onFail() {
            }
        });
        waitFor("conversation open", () -> open[0]);
        return controller;
    }
}
