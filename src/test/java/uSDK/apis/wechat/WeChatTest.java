/*
 * Checks the game's WeChat bridge end to end under Robolectric. Before each test a WeChat package
 * is installed, and requests the bridge sends are caught as activities started towards
 * com.tencent.mm. WeChat's answers go back through the SDK's own MMessageActV2 into the app's
 * entry activities. Each answer ends as a JS line in the Cocos2dx bridge log, under the function
 * name that ToolUtil.registerCall maps to the callback.
 */
package uSDK.apis.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.game.fkxfj.wxapi.WXEntryActivity;
import com.game.fkxfj.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Random;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uSDK.tools.ToolUtil;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The game runs, and WeChat is installed: its package, signed with the certificate the SDK checks. */
    @Before
    public void gameRunningWithWeChatInstalled() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The certificate is read by reflection from the SDK's private static field, so the
        // installed package carries exactly the signature the SDK compares against.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        wechat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // Cleared here so lastJs and contains see only this test's lines.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    @Test
    public void appStartRegistersTheConfiguredAppIdWithWeChat() {
        assertEquals("wx0000000000fkxfj", WeChat.getWeChatAppId());
        boolean registered = false;
        // Registration is a broadcast; any one broadcast with the register action and the app id
        // in its content is enough.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            registered |= "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(i.getAction())
                    && "weixin://registerapp?appid=wx0000000000fkxfj".equals(i.getStringExtra("_mmessage_content"));
        }
        assertTrue(registered);
    }

    @Test
    public void loginAsksWeChatAndReportsItsAnswerOkCancelOrDenial() {
        ToolUtil.registerCall("wxLoginCallback", "game.onWxLogin");
        WeChat.wxLogin();
        Intent req = sentToWeChat();
        assertEquals("snsapi_userinfo", req.getStringExtra("_wxapi_sendauth_req_scope"));
        assertEquals("fkxfj_wx_login", req.getStringExtra("_wxapi_sendauth_req_state"));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "0a1B2c";
        // An OK answer reports '0' and stores the code the response carried, which WeChat.getCode
        // then returns.
        assertEquals("game.onWxLogin('0') ", answer(resp, BaseResp.ErrCode.ERR_OK, WXEntryActivity.class));
        assertEquals("0a1B2c", WeChat.getCode());
        // Cancel and denial each give their own result string, read as the newest JS line.
        assertEquals("game.onWxLogin('-2') ", answer(new SendAuth.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL, WXEntryActivity.class));
        assertEquals("game.onWxLogin('-1') ", answer(new SendAuth.Resp(), BaseResp.ErrCode.ERR_AUTH_DENIED, WXEntryActivity.class));
    }

    @Test
    public void textImageAndWebPageSharesReachWeChatAndItsAnswerReachesJs() throws Exception {
        ToolUtil.registerCall("wxShareCallback", "game.onWxShare");
        WeChat.wxTextShare("来玩疯狂空战", "0");
        assertEquals("来玩疯狂空战", sentToWeChat().getStringExtra("_wxtextobject_text"));

        // A 400 by 400 picture of random pixels, which PNG cannot shrink much, so the file stays
        // large.
        File shot = picture(400);
        WeChat.wxImageShare(shot.getPath(), "1");
        assertNotNull(sentToWeChat().getByteArrayExtra("_wximageobject_imageData"));
        WeChat.wxWebPageShare(shot.getPath(), WeChat.getWeChatAppId(), "https://game.example/fkxfj", "疯狂空战", "一起来玩", "1");
        Intent web = sentToWeChat();
        assertEquals("https://game.example/fkxfj", web.getStringExtra("_wxwebpageobject_webpageUrl"));
        // The thumbnail built from that picture must fit in 65536 bytes, so the bridge has to
        // scale or recompress it.
        assertTrue("a thumbnail WeChat accepts", web.getByteArrayExtra("_wxobject_thumbdata").length <= 65536);
        assertEquals("game.onWxShare('0') ", answer(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK, WXEntryActivity.class));

        // The failure for a missing file reaches JS only once the main looper runs; it carries
        // '-1' and the path.
        WeChat.wxImageShare("/sdcard/none.png", "0");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("game.onWxShare('-1','/sdcard/none.png') ", lastJs());
    }

    @Test
    public void payRequestReachesWeChatAndItsAnswerReachesJs() {
        ToolUtil.registerCall("wxPayCallback", "game.onWxPay");
        WeChat.wxPay("wx0000000000fkxfj", "1900000109", "wx2014102720093955", "5K8264ILTKCH16CQ", "Sign=WXPay", "1412000000", "C380BEC2BF");
        Intent req = sentToWeChat();
        // The prepay id and sign travel as extras; the answer comes back through
        // WXPayEntryActivity, not through the login and share entry.
        assertEquals("wx2014102720093955", req.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("C380BEC2BF", req.getStringExtra("_wxapi_payreq_sign"));
        assertEquals("game.onWxPay('0') ", answer(new PayResp(), BaseResp.ErrCode.ERR_OK, WXPayEntryActivity.class));
    }

    private Intent sentToWeChat() {
        Intent req = shadowOf(app).getNextStartedActivity();
        // Fails unless the request went to the WeChat package; the intent is taken off the queue
        // either way.
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        return req;
    }

    /** WeChat's answer, sent the way WeChat sends it: through MMessageActV2 from the com.tencent.mm package. */
    private String answer(BaseResp resp, int errCode, Class<? extends Activity> entry) {
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + WeChat.getWeChatAppId();
        // MMessageActV2.send starts the target activity; the ContextWrapper reports com.tencent.mm
        // as its package, so the answer appears to come from WeChat.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The started intent is built into the entry activity, which handles the response; idling
        // the looper lets its JS call run before the newest line is read.
        Robolectric.buildActivity(entry, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return lastJs();
    }

    private File picture(int size) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same pixels, and so the same file size, on every run; the random
        // ints also randomise alpha.
        Random random = new Random(1);
        for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) bmp.setPixel(x, y, random.nextInt());
        File file = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for PNG, which is lossless; the file is rewritten as
            // shot.png in the cache dir on each call.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String lastJs() {
        // Fails with an index error if nothing has been evaluated since the log was cleared.
        return Cocos2dxJavascriptJavaBridge.evaluated.get(Cocos2dxJavascriptJavaBridge.evaluated.size() - 1);
    }
}
