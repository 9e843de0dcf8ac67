/*
 * Turns server JSON responses into SDK result objects. parseLoginResponse fills a
 * MasterGotUserInfo and reports through the callback, while parsePayResponse only checks that the
 * text is a JSON object.
 */
package com.ralleren.master.utils;

import android.text.TextUtils;
import android.util.Log;

import com.ralleren.master.callback.MasterCallBack;
import com.ralleren.master.contacts.MasterError;
import com.ralleren.master.entity.MasterErrorInfo;
import com.ralleren.master.entity.pay.MasterGotPayInfo;
import com.ralleren.master.entity.user.MasterGotUserInfo;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:json解析
 */
public class JsonParseUtil {

    /**
     * user login -->MasterGotUserInfo
     *
     * @param result json
     * @return MasterGotUserInfo
     */
    public static MasterGotUserInfo parseLoginResponse(String result, MasterCallBack<MasterGotUserInfo> callBack) throws JSONException {
        // Empty input throws before the callback is used, so the caller gets neither onSuccess nor
        // onFailed.
        if (TextUtils.isEmpty(result)) {
            throw new JSONException("");
        }
        MasterGotUserInfo info = null;
        try {
            info = new MasterGotUserInfo();
            JSONObject jsonObject = new JSONObject(result);
            // Status is 0 on every path that does not throw, whether login succeeded or not.
            info.setStatus("0");
            // Success needs code to read as 1. getString also turns a numeric 1 into the text 1.
            if (jsonObject.getString("code").equals("1")) {
                // Every one of these data fields is required; a missing one throws and goes to the
                // catch below.
                info.setToken(jsonObject.getJSONObject("data").getString("access_token"));
                info.setAvatar(jsonObject.getJSONObject("data").getString("avatar"));
                info.setNickName(jsonObject.getJSONObject("data").getString("nickname"));
                info.setUserId(jsonObject.getJSONObject("data").getString("user_id"));
                info.setAge(jsonObject.getJSONObject("data").getInt("age"));
                info.setUserName(jsonObject.getJSONObject("data").getString("username"));
                info.setTimestamp(jsonObject.getJSONObject("data").getString("timestamp"));
                // pay_times, session_id and extra are read from the top level, not from data.
                // pay_times defaults to 0.
                if(jsonObject.has("pay_times"))
                    info.setPay_times(jsonObject.getInt("pay_times"));
                else
                    info.setPay_times(0);

                if(jsonObject.getJSONObject("data").has("is_register")){
                    int isNew = jsonObject.getJSONObject("data").getInt("is_register");
                    // Only the value 1 sets the flag; any other value leaves the object's default.
                    if(isNew==1)
                        info.setRegister(true);
                }
                if(jsonObject.has("session_id")){
                    info.setSession_id(jsonObject.getString("session_id"));
                }
                if(jsonObject.has("extra")){
                    info.setExtra(jsonObject.getString("extra"));
                }
                // reg_time becomes epoch seconds as a string. A value that does not match the
                // pattern gives an empty string instead of an error.
                info.setRegister_time(date2TimeStamp(jsonObject.getJSONObject("data").getString("reg_time"),"yyyy-MM-dd HH:mm:ss"));
                // An exception thrown by onSuccess itself is caught below, so onFailed then
                // follows it.
                callBack.onSuccess(info);
            } else {
                // A code other than 1 returns the info with only status set, not null.
                callBack.onFailed(new MasterErrorInfo(MasterError.CODE_LOGIN_FAILED, MasterError.MSG_LOGIN_FAILED));

            }
        } catch (Exception e) {
            Log.e("MasterSDK", e.toString());
            // Any parse error returns null after onFailed.
            info = null;
            callBack.onFailed(new MasterErrorInfo(MasterError.CODE_LOGIN_FAILED, MasterError.MSG_LOGIN_FAILED));
        }
        return info;
    }
    /**
     * Parses in the default time zone and drops milliseconds by integer division, e.g.
     * 1700000123456 ms gives 1700000123.
     */
    private static String date2TimeStamp(String date_str,String format){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return String.valueOf(sdf.parse(date_str).getTime()/1000);
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }
    /**
     * pay -->MasterGotPayInfo
     *
     * @param result json
     * @return MasterGotPayInfo
     */
    public static MasterGotPayInfo parsePayResponse(String result) throws JSONException {
        if (TextUtils.isEmpty(result)) {
            throw new JSONException("");
        }
        // The returned object has no fields filled from the response.
        MasterGotPayInfo payInfo = new MasterGotPayInfo();
        // only validates that the response is a JSON object
        new JSONObject(result);
        return payInfo;
    }


}
