/*
 * Robolectric tests that fix the observable results of ToolUtil's device-info getters, vibration,
 * clipboard and app-launch helpers. Each test runs after StartApp.launch and reads results through
 * Robolectric shadows of the telephony, vibrator, clipboard and package-manager services, not real
 * hardware. Device ids are driven by the ANDROID_ID written to secure settings, and installed-app
 * checks by activities registered with the shadow package manager, so each test controls both the
 * input and what it observes.
 */
package uSDK.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StartApp;

@RunWith(RobolectricTestRunner.class)
public class ToolUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app as the launcher starts it: the splash, then the game activity it starts. */
    @Before
    public void launch() throws Exception {
        StartApp.launch();
    }

    @Test
    public void deviceAndAppInfoForJavaScript() {
        // READ_PHONE_STATE is granted, yet the platform (Android 10 and later) refuses device ids to apps
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // With the phone-state permission refused, the next asserts require the id getters to fall
        // back to this ANDROID_ID value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", ToolUtil.getUniqueIdentifier());
        assertEquals("a1b2c3d4", ToolUtil.getIMEI());
        // getDeviceId must be a plain concatenation, the ANDROID_ID followed by whatever
        // getMacAddress returns, with no separator.
        assertEquals("a1b2c3d4" + ToolUtil.getMacAddress(), ToolUtil.getDeviceId());
        assertEquals("疯狂空战", ToolUtil.getAppName());
        assertEquals(Build.VERSION.RELEASE, ToolUtil.getSystemVersion());
        assertEquals(1001, ToolUtil.getChannelID());
        // getTimestamp must return epoch milliseconds as a decimal string; a value in seconds
        // would miss the current time by far more than the 60000 allowed.
        assertTrue(Math.abs(Long.parseLong(ToolUtil.getTimestamp()) - System.currentTimeMillis()) < 60000);
        // containsAll lets the manifest declare other permissions besides these two.
        List<String> permissions = Arrays.asList(ToolUtil.getManifestPermissions(app));
        assertTrue(permissions.containsAll(Arrays.asList("android.permission.READ_PHONE_STATE", "android.permission.VIBRATE")));
    }

    @Test
    public void deviceActionsVibrateCopyAndOpenAnAppOnlyWhenInstalled() {
        ToolUtil.vibrate("0");
        assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        ToolUtil.setClipboard("FKXFJ-8888");
        // Running the main looper's pending tasks before reading the clip means the test also
        // accepts a setClipboard that posts its write instead of doing it at once.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FKXFJ-8888", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertFalse(ToolUtil.checkAppInstalled("com.example.friends"));
        ToolUtil.openApp("com.example.friends");
        // For a package that is not installed, openApp must start no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        ComponentName friends = new ComponentName("com.example.friends", "com.example.friends.Main");
        // Adding the activity is not enough by itself; the MAIN/LAUNCHER filter added below is
        // what lets a launcher-intent query for the package resolve to this component.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(friends);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(friends, filter);
        assertTrue(ToolUtil.checkAppInstalled("com.example.friends"));
        ToolUtil.openApp("com.example.friends");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(friends, opened.getComponent());
        // This is an exact equality, so openApp must set these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, opened.getFlags());
    }

    @Test
    public void checkAppInstalledWithAnEmptyNameIsFalse() {
        // An empty package name must give false rather than throw.
        assertFalse(ToolUtil.checkAppInstalled(""));
    }
}
