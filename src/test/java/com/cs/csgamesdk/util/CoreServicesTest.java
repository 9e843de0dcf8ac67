/*
 * Covers SDK services that sit below the UI. These are device activation in an RSA envelope, saved
 * accounts kept per game, channel and config values, a forced update downloaded in ranges and
 * installed, download failures, and server answers that cannot be read. The download tests build
 * DownloadService and bind it by hand through the shadow application, so DownManager connects to
 * that instance. The failure test clears the DownManager singleton before and after, so its
 * manager binds to its own service.
 */
package com.cs.csgamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Base64;

import com.cs.csgamesdk.CsTest;
import com.cs.csgamesdk.download.DownManager;
import com.cs.csgamesdk.download.IDownProgressCallback;
import com.cs.csgamesdk.download.service.DownloadService;
import com.cs.csgamesdk.download.update.ForceUpdate;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.util.download.CSUpdateUtil;
import com.cs.csgamesdk.util.download.DownCallback;
import com.cs.csgamesdk.util.download.DownUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.CsRoutes;
import stubs.StubServer;

public class CoreServicesTest extends CsTest {

    @Test
    public void deviceActivationTravelsInTheRsaEnvelope() throws Exception {
        // Grants the phone-state and storage permissions before the SDK starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // the master SDK activates the device when the game starts, and the game SDK then skips its own ("has active
        // in master"): this is a device whose master activation did not count
        SharedPreferences master = activity.getSharedPreferences("csmasterSDK", Context.MODE_PRIVATE);
        // Waits for the master activation to finish, then marks it as needed again so init runs
        // the game SDK's own activation.
        await(() -> !master.getBoolean("needActivation", true));
        master.edit().putBoolean("needActivation", true).commit();
        init();
        // the game SDK's own activation (the master SDK's goes to sdkapi.example)
        await(() -> StubServer.requests("/report/deviceActive").stream().anyMatch(r -> "api.gamesdk.example".equals(r.host)));
        // reduce keeps the last matching request, which is the one from this init.
        StubServer.Request active = StubServer.requests("/report/deviceActive").stream().filter(r -> "api.gamesdk.example".equals(r.host)).reduce((a, b) -> b).get();
        // Only the encrypted data and a timestamp are sent as parameters.
        assertEquals(Set.of("data", "timestamp"), active.params.keySet());
        // With a 128-byte RSA block, PKCS#1 padding leaves room for 117 input bytes per block, so
        // 256 bytes or more means the payload was split.
        assertTrue(Base64.decode(active.get("data"), Base64.NO_WRAP).length >= 2 * 128); // more than one 117-byte block
        // CsRoutes.plain gives back the fields inside the envelope.
        Map<String, String> plain = CsRoutes.plain(active);
        assertEquals("device_data", plain.get("do"));
        assertEquals("284", plain.get("game"));
        String uniqueId = (String) SharedPreferenceUtil.getPreference(activity, "UNIQUEID4366", "");
        assertEquals(uniqueId, plain.get("device_imei")); // no IMEI here: the unique id stands in
        // data_active turns true once the server accepts the activation.
        await(() -> (Boolean) SharedPreferenceUtil.getPreference(activity, "data_active", false)); // signature accepted
    }

    @Test
    public void accountsAreKeptPerGameNewestLast() {
        init();
        // Accounts are saved under login4366 for the current game id.
        CommonUtil.saveLoginAccount(activity, "player01", "pwd111", "login4366");
        CommonUtil.saveLoginAccount(activity, "player02", "pwd222", "login4366");
        assertEquals("player02", CommonUtil.getLastAccountFormGameid("login4366").getUserName());
        // Saving player01 again makes it the newest entry without adding a second one, so two
        // accounts remain.
        CommonUtil.saveLoginAccount(activity, "player01", "pwd111", "login4366");
        assertEquals("player01", CommonUtil.getLastAccountFormGameid("login4366").getUserName());
        assertEquals(2, CommonUtil.getAllAccount("login4366").size());
        CommonUtil.updateLoginAccount("player02", "pwd333", "login4366");
        CommonUtil.deleteLoginAccount("player01", "login4366");
        // After player01 is deleted, player02 is the last account, with its updated password.
        assertEquals("pwd333", CommonUtil.getLastAccountFormGameid("login4366").getPassword());

        CSGameSDK.mGameParams.setGameId("999"); // another game on the same device
        // The last-account lookup follows the current game id, while the lookup by name still
        // finds player02.
        assertNull(CommonUtil.getLastAccountFormGameid("login4366"));
        assertEquals("player02", CommonUtil.getAccountByName("player02", "login4366").getUserName());
    }

    @Test
    public void channelAndSettingsComeFromTheConfig() {
        init();
        // The same channel, fkxfj_4366, also serves as the referer.
        assertEquals("fkxfj_4366", CSGameSDK.defaultSDK().getChannel(activity));
        assertEquals("fkxfj_4366", StatisticsManager.getReferer(activity));
        assertEquals("10.0.0h", SdkPropertiesUtil.getSDKVersionName(activity)); // float_type=2: the red-packet build
        assertEquals(164366, com.cs.csgamesdk.util.ads.ToutiaoSDKUtil.getAdid(activity));
        assertEquals("fkxfj_tt_appkey", com.cs.csgamesdk.util.ads.ToutiaoSDKUtil.getAppkey(activity));
    }

    @Test
    public void aForcedUpdateIsDownloadedInRangesAndInstalled() throws Exception {
        init();
        // The stub reports version 2, so checkUpdate answers with status 1 and the APK URL.
        CsRoutes.forceVersionCode = 2;
        List<String> check = new ArrayList<>();
        CSUpdateUtil.checkUpdate(activity, "284", new CSCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String url) {
                check.add(statusCode + " " + url);
            }

            @Override
            public void onFailure() {
            }
        });
        await(() -> !check.isEmpty());
        assertEquals("1 https://update.example/download/game.apk", check.get(0));

        // The service gets the download directory in its intent and is bound by hand, so
        // DownManager connects to it.
        Intent bind = new Intent(activity, DownloadService.class).putExtra(DownManager.KEY_DIR, Environment.getExternalStorageDirectory().getAbsolutePath());
        DownloadService service = Robolectric.buildService(DownloadService.class, bind).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, DownloadService.class), service.onBind(bind));
        DownManager manager = DownManager.getInstance(activity);
        // Lets the binding callback run before the download starts.
        idle();
        List<File> done = new ArrayList<>();
        // substring(2) removes the "1 " status prefix and leaves the URL.
        manager.startDownload(check.get(0).substring(2), new ForceUpdate(activity), new IDownProgressCallback() {
            @Override
            public void onSuccess(File apkFile) {
                done.add(apkFile);
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onProgress(int totalSize, int currentSize, int progress) {
            }
        });
        await(() -> !done.isEmpty());
        byte[] apk = Files.readAllBytes(done.get(0).toPath());
        // All 64 KiB arrive. Byte i of the served file is i*31 cast to byte, which is checked at
        // offset 40000.
        assertEquals(64 * 1024, apk.length);
        assertEquals((byte) (40000 * 31), apk[40000]);
        // Three requests carried a Range header, so the file came in three parts.
        assertEquals(3, StubServer.requests("/download/game.apk").stream().filter(r -> r.headers.containsKey("range")).count());
        Intent[] install = {null};
        // The install intent is polled for and has to be an ACTION_VIEW with the APK MIME type.
        await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction())); // installed after onSuccess
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void aFailedDownloadIsReportedAndCanBeAskedAgain() throws Exception {
        init();
        set(DownManager.class, "instance", null);
        // The DownManager instance was cleared just above, so getInstance below makes a new
        // manager bound to this test's service.
        Intent bind = new Intent(activity, DownloadService.class).putExtra(DownManager.KEY_DIR, Environment.getExternalStorageDirectory().getAbsolutePath());
        DownloadService service = Robolectric.buildService(DownloadService.class, bind).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, DownloadService.class), service.onBind(bind));
        DownManager manager = DownManager.getInstance(activity);
        List<Throwable> errors = new ArrayList<>();
        IDownProgressCallback callback = new IDownProgressCallback() {
            @Override
            public void onSuccess(File apkFile) {
            }

            @Override
            public void onError(Throwable throwable) {
                errors.add(throwable);
            }

            @Override
            public void onProgress(int totalSize, int currentSize, int progress) {
            }
        };
        String missing = "https://update.example/download/missing.apk";
        // Started before the binding is through, the download still ends in exactly one onError.
        manager.startDownload(missing, new ForceUpdate(activity), callback); // before the binding is through
        await(() -> errors.size() == 1);
        // A second start of the same URL is accepted and fails again, which brings the error count
        // to two.
        manager.startDownload(missing, new ForceUpdate(activity), callback); // asked again
        await(() -> errors.size() == 2);
        set(DownManager.class, "instance", null);

        List<String> faile = new ArrayList<>();
        // The multi-thread downloader reports the missing file through onFaile.
        DownUtils.MultiThreadDownload(activity, missing, 64 * 1024, new DownCallback() {
            @Override
            public void onSuccess(String fileSize) {
            }

            @Override
            public void onFaile() {
                faile.add(missing);
            }
        });
        await(() -> !faile.isEmpty());
    }

    @Test
    public void unreadableServerSettingsNeitherCrashNorStall() throws Exception {
        init();
        // An empty amount string is the value that cannot be read. The test passes if handling it
        // throws nothing.
        answer("api.gamesdk.example", "/CustomApi/getItem", r -> StubServer.Response.json("{\"code\":1,\"data\":{\"amount\":\"\"}}"));
        com.cs.csgamesdk.util.v2.SwitchController.displayVip(activity);
        request("/CustomApi/getItem");
        Thread.sleep(300);
        idle(); // the answer is read without a crash

        SharedPreferenceUtil.savePreference(activity, "emulator_checked", true);
        // Code 0 with the message "busy" is an answer that holds no usable settings.
        answer("mlapi.gamesdk.example", "/sdk/gameConf", r -> StubServer.Response.json("{\"code\":0,\"msg\":\"busy\"}"));
        List<Boolean> limited = new ArrayList<>();
        EmulatorDetector.isLoginLimited(activity, limited::add);
        EmulatorDetector.isRegisterLimited(activity, limited::add);
        await(() -> limited.size() == 2);
        // With that answer, login is not limited and register is.
        assertTrue(limited.contains(false) && limited.contains(true)); // as when the server can't be reached
    }
}
