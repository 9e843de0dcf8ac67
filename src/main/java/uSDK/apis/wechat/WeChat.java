/*
 * Bridges a Cocos2d-x JavaScript game to the WeChat OpenSDK through static methods. Login, text,
 * image and webpage shares, and payment requests are built here and handed to an IWXAPI. Results
 * come back through the callback methods, which evaluate a JavaScript call on the GL thread. init
 * must run first, because requestCode, wxTextShare and wxImageShare use the Application, app id,
 * auth state and shared API object it stores. Webpage sharing and payment instead create and
 * register their own API object for the id they are given.
 */
package uSDK.apis.wechat;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import uSDK.SDKInfo;
import uSDK.tools.ByteUtil;
import uSDK.tools.ToolUtil;

public class WeChat
{
    private static Application m_pApplication;
    private static String m_sAppid = "";

    private static IWXAPI m_pApi;
    /**
     * Login code, written only by setCode and read by getCode; it stays null until set.
     */
    private static String m_sCode;
    /**
     * State string sent with each auth request, read from the SDK info key "state" during init.
     */
    private static String m_sSendAuthState;

    public static void init(final Application app,final SDKInfo sdkInfo){
      Log.e("WeChat","Init");
        WeChat.m_pApplication = app;
        WeChat.m_sAppid = sdkInfo.APPID;
        WeChat.m_sSendAuthState = sdkInfo.getDataInfo("state");
        // The false argument turns off signature checking for this API object.
        WeChat.m_pApi = WXAPIFactory.createWXAPI(app, WeChat.m_sAppid, false);

        //将应用的appId注册到微信
        WeChat.m_pApi.registerApp(WeChat.m_sAppid);
    }

    /**
     * Builds a JavaScript expression with ToolUtil.joinCall and evaluates it on the Cocos2d-x GL
     * thread, where the script engine runs. A null result from joinCall sends nothing, and script
     * exceptions are printed rather than rethrown.
     */
    private static void onCall(String callName,Object... args){
        final String eStr = ToolUtil.joinCall(callName,args);
        if(eStr==null)return;
        Cocos2dxActivity cxt = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        cxt.runOnGLThread(new Runnable(){
            @Override
            public void run() {
                try{
                    Cocos2dxJavascriptJavaBridge.evalString(eStr);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public static void requestCode(){
        Log.e("WeChat","Login start");
        // Without WeChat installed, only a short toast appears and no auth request or callback is
        // sent. The toast is posted to the main looper so it can show whatever thread calls this.
        Boolean boo = WeChat.m_pApi.isWXAppInstalled();
        if(!boo){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(WeChat.m_pApplication,"未安装微信",Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            SendAuth.Req wxreq = new SendAuth.Req();
            // The state is echoed back with the auth result so the response can be matched to this
            // request.
            wxreq.scope = "snsapi_userinfo";
            wxreq.state = WeChat.m_sSendAuthState;
            WeChat.m_pApi.sendReq(wxreq);
        }
    }

    public static void wxTextShare(String content,String type){
        WXTextObject textObj = new WXTextObject();
        textObj.text = content;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        // type is parsed as the scene number, so a non-numeric type throws NumberFormatException
        // before anything is sent.
        req.scene = Integer.parseInt(type);
        WeChat.m_pApi.sendReq(req);
    }

    /**
     * content is a local file path. If the file is missing, wxShareCallback fires at once with -1
     * and the path, and no request is made.
     */
    public static void wxImageShare(String content,String type){
        File file = new File(content);
        if(!file.exists()){
            Log.e("wxImageShare",content);
            onCall("wxShareCallback",-1,content);
            return;
        }

        Bitmap bmp = BitmapFactory.decodeFile(content);
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The thumbnail must be scaled from bmp before bmp is recycled on the next line.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 80, 80, true);
        bmp.recycle();
        msg.thumbData = ByteUtil.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = Integer.parseInt(type);
        WeChat.m_pApi.sendReq(req);
    }

    /**
     * imgUrl is a local thumbnail path, not a URL. key is the app id for a separately created and
     * registered API object, so this share does not use the one from init. A missing file fires
     * wxShareCallback with -1 and the path.
     */
    public static void wxWebPageShare(String imgUrl,String key,String url,String title,String content,String type){
        File file = new File(imgUrl);
        if(!file.exists()){
            onCall("wxShareCallback",-1,imgUrl);
            return;
        }

        Bitmap bmp = BitmapFactory.decodeFile(imgUrl);

        IWXAPI wxapi = WXAPIFactory.createWXAPI(WeChat.m_pApplication,key);
        wxapi.registerApp(key);
        WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webObj);
        msg.title = title;
        msg.description = content;
        // Scaled to 80x80 while bmp is still usable; it is recycled right after.
        msg.thumbData = ByteUtil.bmpToByteArray(Bitmap.createScaledBitmap(bmp, 80, 80, true),true);
        bmp.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = Integer.parseInt(type);
        wxapi.sendReq(req);
    }

    /**
     * Copies the seven order fields unchanged into a PayReq and sends it through an API object
     * registered for appId, so it does not rely on init's API object. The outcome reaches JS only
     * through wxPayCallback.
     */
    public static void wxPay(
        String appId,
        String partnerId,
        String prepayId,
        String nonceStr,
        String packageValue,
        String timeStamp,
        String sign)
    {
        Log.e("WeChat","appId: " + appId + " partnerId: " + partnerId +
            "prepayId: " + prepayId + " nonceStr: " + nonceStr + " packageValue: " + packageValue + " timeStamp: " + timeStamp + " sign: " + sign);

        PayReq req = new PayReq();
        req.appId			= appId;
        req.partnerId		= partnerId;
        req.prepayId		= prepayId;
        req.nonceStr		= nonceStr;
        req.packageValue	= packageValue;
        req.timeStamp		= timeStamp;
        req.sign			= sign;

        IWXAPI wxapi = WXAPIFactory.createWXAPI(WeChat.m_pApplication,appId);
        wxapi.registerApp(appId);
        wxapi.sendReq(req);
    }

    /**
     * The id is the type prefix followed by the current milliseconds, e.g. "text" at 12345 ms
     * gives "text12345". A null type gives the bare number, and two calls with the same type in
     * one millisecond get the same id.
     */
    private static String buildTransaction(final String type)
    {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static String getCode() {
        return WeChat.m_sCode;
    }

    public static String getWeChatAppId() {
        return WeChat.m_sAppid;
    }

    /**
     * Reports a share status to JS as wxShareCallback(status). The missing-file cases above use
     * the same name with -1 plus the path.
     */
    public static void onWXShareCallback(final int status)
    {
        onCall("wxShareCallback", status);
    }

    public static void setCode(String sCode) {
        WeChat.m_sCode = sCode;
    }

    public static void wxLogin(){
        WeChat.requestCode();
    }

    /**
     * Forwards an outcome delivered from outside this class to JS under the matching call name.
     */
    public static void wxLoginCallback(int state){
        onCall("wxLoginCallback",state);
    }

    public static void wxPayCallback(int state){
        onCall("wxPayCallback",state);
    }
}
