/*
 * Checks three parts of login. The first is the emulator interceptor inside a LoginChain, which
 * passes on only when the server sets no limit. The second is logging in from a WeChat auth
 * response. The third is the order of dialogs after an account login.
 */
package com.cs.csgamesdk.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cs.csgamesdk.CsTest;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.game.fkxfj.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubs.CsRoutes;
import stubs.StubServer;

public class LoginChainTest extends CsTest {

    @Test
    public void anEmulatorIsStoppedOnlyWhenTheServerLimitsIt() throws Exception {
        init();
        SharedPreferenceUtil.savePreference(activity, "emulator_checked", true);
        List<String> passed = new ArrayList<>();
        CsRoutes.virtualLoginLimit = 1;
        // The chain starts at index 0, and the lambda is its last link. It records "next" only
        // when the emulator interceptor passes the chain on.
        new LoginChain(0, List.of(new EmulatorInterceptor(activity), chain -> passed.add("next"))).proceed();
        // With the limit at 1, login stops with a toast carrying code 70054 and the last link
        // never runs.
        await(() -> "70054 登录失败，请联系客服...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(passed.isEmpty());
        CsRoutes.virtualLoginLimit = 0;
        // With the limit at 0, the same chain reaches the last link exactly once.
        new LoginChain(0, List.of(new EmulatorInterceptor(activity), chain -> passed.add("next"))).proceed();
        await(() -> passed.size() == 1);
    }

    @Test
    public void weChatAuthCodeLogsIn() throws Exception {
        init();
        CSGameSDK.loginResponseCSCallback = loginCallback;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wxcode1";
        resp.state = "wechat_sdk_demo_test";
        // A successful auth response (errCode 0, code wxcode1) is fed straight to the entry
        // activity's onResp.
        entry.onResp(resp);
        await(() -> !logins.isEmpty());
        // The login yields an account named from the code, sends game id 284, saves the token and
        // marks the SDK logged in.
        assertEquals("wx_wxcode1", logins.get(0).getData().getUsername());
        assertEquals("284", request("/user/wechatLogin").get("game_id"));
        assertEquals(logins.get(0).getData().getAccess_token(), SPConfigUtil.getAccessToken(activity));
        assertTrue(CSGameSDK.isLogined);
    }

    @Test
    public void afterLoginNoticeThenRealNameThenBindPhone() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // The notice runs from an hour before now to an hour after, so it is current when login
        // happens.
        CsRoutes.notice("停服维护", "今晚22点停服维护", f.format(new Date(now - 3600000)), f.format(new Date(now + 3600000)), true);
        init();
        CsRoutes.protocolOpen = "0";
        knownAccount("player01", "secret1");
        CSGameSDK.defaultSDK().login(activity, loginCallback);
        // Each dialog has to be dismissed before the next one shows: notice, then real name, then
        // phone binding.
        await(() -> "NoticePushDialog".equals(topDialog()));
        assertTrue(shows(ShowingDialogs.getInstance().getTopDialog(), "今晚22点停服维护"));
        ShowingDialogs.getInstance().getTopDialog().dismiss();
        await(() -> "FcmRealnameDialog".equals(topDialog()));
        ShowingDialogs.getInstance().getTopDialog().dismiss();
        await(() -> "AccountBindDialog".equals(topDialog()));
        // Exactly one bind-phone push request is sent.
        assertEquals(1, StubServer.requests("/user/bindMobilePush").size());
    }
}
