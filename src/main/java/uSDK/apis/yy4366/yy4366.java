/*
 * Wraps MasterSDK for a Cocos2d-x JavaScript game. init binds the SDK to the activity and
 * registers logout and pay-order listeners, login stores the user name, initOrder builds the
 * pending pay info, and doPayBySDK sends it. Every result goes back to the game by evaluating a
 * JavaScript call on the GL thread through onCall. All state is static and shared, so init must
 * run before any other method. initOrder must also precede doPayBySDK, and without a prior
 * successful login, orders and submitted role info carry a null user name.
 */
package uSDK.apis.yy4366;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lib.yymaster.sdk.MasterSDK;
import com.ralleren.master.callback.MasterCallBack;
import com.ralleren.master.callback.MasterExtraCallback;
import com.ralleren.master.contacts.MasterGameAction;
import com.ralleren.master.entity.MasterErrorInfo;
import com.ralleren.master.entity.pay.MasterCpPayInfo;
import com.ralleren.master.entity.user.MasterCpUserInfo;
import com.ralleren.master.entity.user.MasterGotUserInfo;
import com.ralleren.master.entity.user.MasterPlatformSubUserInfo;

import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import uSDK.tools.ToolUtil;

public class yy4366 {
    /**
     * Activity from init, used for every SDK call and every UI-thread post.
     */
    private static Activity mActivity;

    private static MasterSDK masterSDK;

    /**
     * Pending order built by initOrder and read by doPayBySDK. It is null until initOrder runs,
     * and each initOrder call replaces it.
     */
    private static MasterCpPayInfo mPayInfo;

    /**
     * Set by a successful login and used as the user name in orders and submitted role info.
     */
    private static String mUserName;

    public static void init(Activity activity){
        yy4366.mActivity = activity;
        masterSDK = MasterSDK.getInstance();
        // Both calls run directly on the calling thread, while listener registration below is
        // posted to the UI thread.
        masterSDK.initGameActivity(mActivity);
        masterSDK.onCreate(mActivity);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logout success is reported as logout(1). Failures are only logged, so the game
                // hears nothing of them.
                masterSDK.setLogoutCallback(new MasterCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Log.e("4366====>>","setLogoutCallback succ");
                        onCall("logout",1);
                    }

                    @Override
                    public void onFailed(MasterErrorInfo masterErrorInfo) {
                        Log.e("4366====>>Failed",masterErrorInfo.toString());
                    }
                });
                masterSDK.setExtraCallback(new MasterExtraCallback() {
                    @Override
                    public void onPayOrderStatusCallback(String status) {
                        // The base behaviour runs before the raw status string is forwarded to JS
                        // as onPayOrder.
                        super.onPayOrderStatusCallback(status);
                        onCall("onPayOrder",status);
                    }
                });
            }
        });


    }

    public static void login(){
        Log.e("YY4366Login","Login function is ruuning");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                masterSDK.login(mActivity, new MasterCallBack<MasterGotUserInfo>() {

                    @Override
                    public void onSuccess(MasterGotUserInfo masterGotUserInfo) {
                        Log.e("YY4366Login",masterGotUserInfo.toString());
                        // The name is stored before the JS callback so later initOrder and
                        // subUserInfo calls see it. The whole user object is sent as a JSON
                        // string.
                        mUserName = masterGotUserInfo.getUserName();
                        onCall("loginSuccess",JSONObject.toJSONString(masterGotUserInfo));
                    }

                    @Override
                    public void onFailed(MasterErrorInfo masterErrorInfo) {
                        // Only the error code is forwarded; the message is dropped.
                        onCall("loginFailed",masterErrorInfo.getErrorCode());
                    }
                });
            }
        });
    }

    public static void initOrder(
            final String roleName,
            final String roleId,
            final String serverId,
            final String amount,
            final String productId,
            final String productName,
            final String ext){
        // Cleared first, so if building the user info throws, mPayInfo stays null instead of
        // holding the previous order.
        mPayInfo = null;
        // Game and VIP level are fixed at "0", the server id serves as both zone id and zone name,
        // and the balance is empty.
        MasterCpUserInfo masterCpUserInfo =  new MasterCpUserInfo.Builder().setRoleName(roleName).setRoleId(roleId)
                .setUserName(mUserName).setGameLevel("0").setVipLevel("0").setZoneId(serverId)
                .setZoneName(serverId).setBalance("").build();
        mPayInfo = new MasterCpPayInfo();
        mPayInfo.setTerminalId("");
        mPayInfo.setCpUserInfo(masterCpUserInfo);
        mPayInfo.setDeveloperUrl("");
        mPayInfo.setAmount(amount);
        // Ratio and count are fixed at 1, and the amount is the caller's string unchanged.
        mPayInfo.setRatio(1);
        mPayInfo.setProductName(productName);
        mPayInfo.setProductId(productId);
        mPayInfo.setAppName("疯狂空战");
        mPayInfo.setZoneId(serverId);
        mPayInfo.setZoneName(serverId);
        mPayInfo.setTerminalId("");
        // ext is carried through unchanged as the order's extra data.
        mPayInfo.setExtraData(ext);
        mPayInfo.setProductNameNoCount("");
        mPayInfo.setCount(1);
        Log.e("4366==initOrder",JSONObject.toJSONString(mPayInfo));
    }

    /**
     * Submits role info as ENTER_SERVER on every call. Power, profession, guild, gender, game
     * level and role creation time are fixed placeholders; only role name, role id, server and VIP
     * level come from the caller. Unlike login and pay, this runs on the calling thread.
     */
    public static void subUserInfo(
            final String roleName,
            final String roleId,
            final String serverId,
            final String vipLevel){
        Log.e("yy4366subUserInfo",roleName+" "+roleId+" "+serverId+" "+vipLevel);
        MasterPlatformSubUserInfo.Builder builder = new MasterPlatformSubUserInfo.Builder();
        builder.setPower(0).setTransitionNumber(0)
                .setProfessionId("0").setProfession("无").setGuildName("无").setGuildId("0")
                .setGuildTitleId("0").setGuildTitleName("无").setGender("无").setUserName(mUserName)
                .setRoleName(roleName).setRoleId(roleId).setGameLevel("1").setZoneId(serverId)
                .setZoneName(serverId).setRoleCTime(1000000000).setVipLevel(vipLevel);
        builder.setFriendsList(null);
        masterSDK.submitUserInfo(mActivity, MasterGameAction.ENTER_SERVER, builder.build());
    }

    /**
     * Reads the integer meta-data MASTER_GAME_ID from the manifest and returns it as a string.
     * "-1" comes back only when the package lookup fails, and Bundle.getInt yields 0 if the key is
     * absent from existing meta-data.
     */
    public static String getGameId(){
        ApplicationInfo appInfo = null;
        try {
            appInfo = mActivity.getPackageManager()
                    .getApplicationInfo(mActivity.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }
        if(null == appInfo){
            return "-1";
        }else {
            return String.valueOf(appInfo.metaData.getInt("MASTER_GAME_ID"));
        }
    }

    /**
     * Opens a customer-service screen by reflection, so no compile-time dependency on that class
     * is needed. If the class or its static startActivity(Activity) is absent, the exception is
     * printed and nothing opens.
     */
    public static void service()
    {
        try{
            Class<?> clazz = Class.forName("com.cs.csgamesdk.ui.CustomerActivity");
            Method method = clazz.getDeclaredMethod("startActivity", Activity.class);
            method.invoke(null, mActivity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same GL-thread JavaScript dispatch as in the WeChat bridge. A null from joinCall sends
     * nothing, and script errors are printed.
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

    /**
     * Pays with whatever mPayInfo holds when the runnable runs. Success sends the Bundle's
     * key_order_id value as paySuccess, and failure sends the error message as payFailed.
     */
    public static void doPayBySDK(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                masterSDK.doPayBySDK(mActivity, mPayInfo, new MasterCallBack<Bundle>() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        Log.e("4366pay-->",bundle.toString());
                        onCall("paySuccess",bundle.get("key_order_id"));
                    }

                    @Override
                    public void onFailed(MasterErrorInfo masterErrorInfo) {
                        Log.e("4366===>>pay",masterErrorInfo.toString());
                        onCall("payFailed",masterErrorInfo.getErrorMsg());
                    }
                });
            }
        });
    }

    /**
     * Calls the SDK's logout on the UI thread, and nothing is sent to JS from here.
     */
    public static void quitSDK(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("4366==>>Logout","run");
                masterSDK.logout(mActivity);
            }
        });
    }
}
