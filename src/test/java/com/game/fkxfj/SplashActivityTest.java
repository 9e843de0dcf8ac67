package com.game.fkxfj;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void linkThatStartsOrWakesTheAppReachesTheWakeUpAdapter() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fkxfj://open?channelCode=c7&room=9"));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, link).setup();
        assertEquals("getWakeUp : wakeupData = AppData{channel='c7', data='channelCode=c7&room=9'}", lastWakeUp());

        splash.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fkxfj://open?channelCode=c8")));
        assertEquals("getWakeUp : wakeupData = AppData{channel='c8', data='channelCode=c8'}", lastWakeUp());
    }

    private static String lastWakeUp() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OpenInstall");
        return logs.get(logs.size() - 1).msg;
    }
}
