/*
 * Takes WeChat login and share results and passes them to the game's handlers, then closes.
 * onCreate builds an IWXAPI, and that API passes the launching intent to onReq or onResp. A login
 * response whose state matches the demo tag goes to WxHandler as success or failure. Other login
 * responses are reported to WeChat by their error code, and a successful share is reported through
 * onWXShareCallback. Both callbacks finish the activity.
 */
package com.game.fkxfj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cs.csgamesdk.util.wx.WxHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import uSDK.apis.wechat.WeChat;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

  private IWXAPI api;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    api = WXAPIFactory.createWXAPI(this, "", false);
    api.handleIntent(getIntent(), this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // The new intent is not given to handleIntent, so only the intent that created the activity is
    // dispatched.
    super.onNewIntent(intent);
  }

  /**
   * 微信发送的请求将回调到onReq方法
   * <p>
   * 发送到微信请求的响应结果将回调到onResp方法
   */
  @Override
  public void onReq(BaseReq baseReq) {
    // Requests that come from WeChat are not handled; the activity just closes.
    finish();
  }

  @Override
  public void onResp(BaseResp baseResp) {
    Log.e("onResp", "" + baseResp.errCode);
    if (baseResp instanceof SendAuth.Resp) {
      SendAuth.Resp resp = ((SendAuth.Resp) baseResp);
      // 登录回调
      if ("wechat_sdk_demo_test".equals(resp.state)) { // 4366 SDK 的微信授权登录
        // Only ERR_OK maps to AUTH_SUCCESS, and every other errCode maps to AUTH_FAIL; the auth
        // code travels as the message object.
        new WxHandler(this).obtainMessage(resp.errCode == BaseResp.ErrCode.ERR_OK ? WxHandler.AUTH_SUCCESS : WxHandler.AUTH_FAIL, resp.code).sendToTarget();
      } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
        String code = resp.code;
        Log.e("wxEntry", "code = " + code);
        WeChat.setCode(code);
        WeChat.wxLoginCallback(BaseResp.ErrCode.ERR_OK);
      } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
        Log.e("savedInstaceState", "发送取消 ERR_USER_CANCEL");
        WeChat.wxLoginCallback(BaseResp.ErrCode.ERR_USER_CANCEL);
      } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
        Log.e("savedInstaceState", "发送被拒绝 ERR_AUTH_DENIED");
        // A denial is reported as -1, not as ERR_AUTH_DENIED; any other login error code reports
        // nothing at all.
        WeChat.wxLoginCallback(-1);
      }
    } else if (baseResp instanceof SendMessageToWX.Resp) {
      SendMessageToWX.Resp resp = ((SendMessageToWX.Resp) baseResp);
      if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
        Log.println(0, "sendMessageResp", "微信分享成功");
        WeChat.onWXShareCallback(BaseResp.ErrCode.ERR_OK);
      }
    }
    // Runs for every response, including unhandled ones, so the activity never stays open after a
    // result.
    finish();
  }
}
