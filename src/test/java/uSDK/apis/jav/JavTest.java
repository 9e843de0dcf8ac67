/*
 * Starts the stub server and the splash activity, and turns off the phone-state permission in the
 * telephony shadow. It then has Jav.sendToJav send an ad ping and checks the single /AdCntReq
 * request the stub server records: its host, its ad channel, the two query parameters passed in
 * and its empty device ids.
 */
package uSDK.apis.jav;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.game.fkxfj.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JavTest {

    @Test
    public void adPingFromTheStartedAppReachesTheCounterWithItsParameters() throws Exception {
        StubServer.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // READ_PHONE_STATE is declared, yet the platform (Android 10 and later) refuses the device id to apps
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Jav.sendToJav("&event=start&level=3");
        List<StubServer.Request> pings = StubServer.requests("/AdCntReq");
        // Polls at most 300 times with 100 ms sleeps, about 30 s, because the ping arrives only
        // after sendToJav has returned.
        for (int i = 0; i < 300 && pings.isEmpty(); i++) {
            Thread.sleep(100);
            pings = StubServer.requests("/AdCntReq");
        }
        assertEquals(1, pings.size());
        StubServer.Request ping = pings.get(0);
        assertEquals("datacenter.example", ping.host);
        assertEquals("1", ping.get("ad_channel"));
        assertEquals("start", ping.get("event"));
        assertEquals("3", ping.get("level"));
        // With the device id refused, imei is expected empty and androidid as Jav.getMd5 of an
        // empty string.
        assertEquals(Jav.getMd5(""), ping.get("androidid"));
        assertEquals("", ping.get("imei"));
    }
}
