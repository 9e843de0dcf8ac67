/*
 * Checks event reports, which travel as /1.gif requests. It covers an event's fields, a crash
 * report from the installed CrashHandler, and the union game id when the host app has no
 * meta-data.
 */
package com.cs.csgamesdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cs.csgamesdk.CsTest;
import com.cs.csgamesdk.util.v2.CrashHandler;

import org.junit.Test;

import java.lang.reflect.Method;

import stubs.StubServer;

public class ReportTest extends CsTest {

    @Test
    public void anEventCarriesItsExtraAndTheTimeSinceStart() throws Exception {
        init();
        Report.reportWithExtra("game_levelup", "角色升级", "game_levelup", "12");
        await(() -> report("game_levelup") != null);
        StubServer.Request r = report("game_levelup");
        // The extra value is wrapped as a JSON object under the key given, here game_levelup.
        assertEquals("{\"game_levelup\":\"12\"}", r.get("extra"));
        assertEquals("角色升级", r.get("action_desc"));
        assertEquals("4366_ad", r.get("pro"));
        assertEquals("10.0.0h", r.get("sdkver")); // float_type=2: the red-packet build
        // dur is milliseconds since start. Passing it as the assertion message shows the value if
        // the check fails.
        assertTrue(r.get("dur"), Long.parseLong(r.get("dur")) < 60000);
    }

    @Test
    public void aCrashIsReportedWithItsFrames() throws Exception {
        init();
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // handleException is private, so it is reached by reflection.
        Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        handle.setAccessible(true);
        handle.invoke(CrashHandler.getInstance(), new StackOverflowError("deep")); // what uncaughtException runs before exit
        await(() -> report("crash") != null);
        assertTrue(report("crash").get("extra").contains("\"Exception\":\"java.lang.StackOverflowError: deep\""));
    }

    @Test
    public void aHostWithoutMetaDataHasNoUnionGameId() {
        // Removes the meta-data from the shadow package info, so the lookup finds no bundle and
        // returns an empty string.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
        assertEquals("", ReportUtil.getGameIdFromUnion(activity));
    }

    private static StubServer.Request report(String action) {
        // Returns the first report with the action, or null while none is recorded, which is what
        // the awaits poll for.
        return StubServer.requests("/1.gif").stream().filter(r -> action.equals(r.get("action"))).findFirst().orElse(null);
    }
}
