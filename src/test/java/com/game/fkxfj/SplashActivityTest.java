/*
 * Launches the app from a browsable deep link and checks the wake-up data logged under the
 * OpenInstall tag. It then checks that the game's install-data request answers JavaScript with the
 * link's query string. A second link, delivered as a new intent to a SplashActivity that is
 * already set up, must replace the logged wake-up data.
 */
package com.game.fkxfj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.StartApp;
import uSDK.tools.ToolUtil;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void linkThatStartsOrWakesTheAppReachesTheWakeUpAdapterAndIsTheInstallData() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fkxfj://open?channelCode=c7&room=9"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertTrue(StartApp.launch(link) instanceof AppActivity);
        // The logged channel is the channelCode parameter, and the data is the whole query
        // "channelCode=c7&room=9".
        assertEquals("getWakeUp : wakeupData = AppData{channel='c7', data='channelCode=c7&room=9'}", lastWakeUp());
        ToolUtil.registerCall("openInstallCallback", "onOpenInstall");
        // Cleared so that index 0 holds the install-data answer and not anything the launch
        // already sent to JavaScript.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        ToolUtil.getInstallData();
        // The answer arrives through the main looper, so the looper is idled before evaluated is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onOpenInstall('0','channelCode=c7&room=9') ", Cocos2dxJavascriptJavaBridge.evaluated.get(0));

        Robolectric.buildActivity(SplashActivity.class).setup()
                .newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fkxfj://open?channelCode=c8")));
        assertEquals("getWakeUp : wakeupData = AppData{channel='c8', data='channelCode=c8'}", lastWakeUp());
    }

    /**
     * Returns the newest message logged under the OpenInstall tag; on an empty log, get(-1) throws
     * instead.
     */
    private static String lastWakeUp() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OpenInstall");
        return logs.get(logs.size() - 1).msg;
    }
}
