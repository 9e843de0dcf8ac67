/*
 * Takes WeChat payment results, passes the error code to WeChat.wxPayCallback, then closes.
 * onCreate builds an IWXAPI and dispatches the launching intent. onNewIntent stores the newer
 * intent and dispatches that as well. Only responses of the pay-by-WeChat type are forwarded; the
 * switch after the forward only writes logs.
 */
package com.game.fkxfj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import uSDK.apis.wechat.WeChat;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

  private IWXAPI api;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    api = WXAPIFactory.createWXAPI(this, "", false);
    api.handleIntent(getIntent(), this);
    api.registerApp("");
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // Keeps getIntent() matching the most recent delivery before that intent is dispatched.
    setIntent(intent);
    api.handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq baseReq) {

  }

  @Override
  public void onResp(BaseResp baseResp) {

    Log.e("onPayFinish", "code: " + baseResp.toString());

    if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

      // Every payment errCode is forwarded before the switch, not only the three cases that get
      // logged.
      WeChat.wxPayCallback(baseResp.errCode);

      switch (baseResp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
          // 微信支付回调
          Log.e("savedInstaceState", "支付成功 ERR_OK");

          break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
          Log.e("savedInstaceState", "支付取消 ERR_USER_CANCEL");

          break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
          Log.e("savedInstaceState", "支付被拒绝 ERR_AUTH_DENIED");

          break;
        default:
          Log.e("savedInstaceState", "返回");
          break;
      }
    }

    // Closes after any response, whether the payment went through or not.
    finish();
  }
}
