// The start command (README): runs the app in its host, Robolectric, as Android would: the application, then the
// launcher activity the manifest names, then each activity it starts; the server stand-in is up. Then it makes the
// calls the game's JavaScript makes at start and prints what the JavaScript side was handed.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uSDK.tools.ToolUtil;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The servers are up before the application is created (its first requests go out from onCreate). */
    @BeforeClass
    public static void servers() {
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        System.out.println("[start] application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity game = launch();
        System.out.println("[start] running: " + game.getClass().getName());

        // what the game's JavaScript does at start
        ToolUtil.registerCall("openInstallCallback", "onOpenInstall");
        ToolUtil.getInstallData();
        System.out.println("[start] app name " + ToolUtil.getAppName() + ", system " + ToolUtil.getSystemVersion()
                + ", channel " + ToolUtil.getChannelID() + ", device " + ToolUtil.getDeviceId());
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("[start] the JavaScript side was handed:");
        for (String js : Cocos2dxJavascriptJavaBridge.evaluated) System.out.println("    " + js);
    }

    /** The launcher, then every activity started in turn; returns the last one, still running. */
    public static Activity launch() throws Exception {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** The activity of the app that the intent resolves to (the launcher's, or a link's), then as launch(). */
    public static Activity launch(Intent first) throws Exception {
        Intent main = first.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Intent intent = main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity current = null;
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("[start] activity: " + cls.getName());
            current = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(current).getNextStartedActivity();
        }
        if (intent != null) System.out.println("[start] the game activity asked for: " + intent);
        return current;
    }
}
