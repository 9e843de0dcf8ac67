/*
 * Reports registration, app start, add-to-cart and purchase events to the GDTAction SDK, but only
 * after init has found both an app ID and an app key in the sdk.properties asset. init sets the
 * shared OPEN flag, and every report method checks it first, so calls made before init, or after a
 * failed init, do nothing. Purchase amounts arrive as yuan strings and are sent as whole cents.
 */
package com.cs.csgamesdk.util.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.util.DecryptUtil;
import com.qq.gdt.action.GDTAction;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通工具类
 * */
public class GDTSDKUtil {

    private final static String TAG = "4366:GDTSDKUtil";
    /**
     * Set by init and read by every report method; it is true only when both values were found.
     * Because it is public, other code can also change it.
     */
    public static boolean OPEN = false;

    public static void init(Context context) {

        // Each getter opens sdk.properties on its own, so the asset is read twice. If either
        // getter returns null or empty, reporting stays off.
        String appid = getDmpAppid(context);
        String appkey = getDmpAppkey(context);
        //第一步：上报数据功能初始化，传入您的 AppID
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)) {
            Log.e(TAG, "GDT init  fail");
            OPEN = false;

        } else {
            Log.i(TAG, "GDT init success");
            OPEN = true;
            // GDTAction.init runs only after both values are known to be non-empty.
            GDTAction.init(context, appid, appkey);
        }
    }

    /**
     * 注册上报
     * @param context
     */
    public static void logRegister(Context context) {
        if (OPEN){
            Log.i(TAG, "广点通上报：注册");
            GDTAction.logAction("REGISTER");
        }
    }

    /**
     * 支付上报
     * @param amount
     * @param productName
     */
    public static void pay(String amount,String productName) {
       if (OPEN){
           Log.i(TAG, "广点通上报：支付");
           JSONObject actionParam = null;
           try {
               actionParam = new JSONObject();
               // Converts a yuan string to whole cents by rounding to the nearest cent: "12.34"
               // gives 1234 and "6" gives 600. Only JSONException is caught, so a null or
               // non-numeric amount throws out of pay.
               int cent = Integer.parseInt((int) Math.round(Double.parseDouble(amount) * 100)+"");
               actionParam.put("value", cent);// 用户付费行为，"value"商品的价值，以"分"为单位
               actionParam.put("name", productName);
               GDTAction.logAction("PURCHASE", actionParam);// 用户付费行为
           } catch (JSONException e) {
               e.printStackTrace();
           }
       }
    }

    /**
     * 打开app
     * @param context
     */
    public static void logStartApp(Context context){
        if (OPEN){
            Log.i(TAG, "广点通上报：START_APP");
            GDTAction.logAction("START_APP");
        }
    }

    /**
     * 加入购物车
     */
    public static void logAddToCart(){
        if (OPEN){
            Log.e(TAG,"logAddToCart");
            GDTAction.logAction("ADD_TO_CART");
        }
    }


    /**
     * Returns null when the asset cannot be opened or dmpAppID is blank. Otherwise it returns the
     * trimmed value passed through DecryptUtil.decrypt.
     */
    private static String getDmpAppid(Context context) {
        String prokey = null;
        Properties pro = new Properties();
        try {
            InputStream is = context.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return prokey;
        }
        if (!TextUtils.isEmpty(pro.getProperty("dmpAppID", "").trim())) {
            prokey = pro.getProperty("dmpAppID", "").trim();
            prokey = DecryptUtil.decrypt(prokey);
        }
        return prokey;

    }

    /**
     * Works like getDmpAppid but reads dmpAppkey; a null result here also makes init fail.
     */
    private static String getDmpAppkey(Context context) {
        String prokey = null;
        Properties pro = new Properties();
        try {
            InputStream is = context.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return prokey;
        }
        if (!TextUtils.isEmpty(pro.getProperty("dmpAppkey", "").trim())) {
            prokey = pro.getProperty("dmpAppkey", "").trim();
            prokey = DecryptUtil.decrypt(prokey);
        }
        return prokey;

    }


}
