/*
 * Talks to the SDK backend around login to decide which prompts to show: real-name and
 * phone-binding popups, a maintenance notice, and a play-time limit for unverified players. Each
 * public entry point sends one HTTP request through HttpAsyncTask and answers through a callback
 * interface declared here, falling back to pass or the device clock when a request is cancelled or
 * its reply is unusable. The time limit path chains calls: pushConfig reads the rule config,
 * onlineDuration asks how long the user has played over a date range, and RulesManager hands that
 * duration to the rule for the configured mode. Methods taking currentTime expect milliseconds,
 * such as the value getServerTime reports.
 */
package com.cs.csgamesdk.util.push;

import android.content.Context;
import android.util.Log;

import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.hb.bean.IndexInfo;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.report.ReportBean;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.listener.ILoginPushCallback;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@describe Login Push Tool
 */
public class LoginPushUtil {

    private static final String TAG = "GameSdk:LoginPushUtil";

    /**
     * Seven days in milliseconds, 604,800,000, which still fits in an int; it is widened to long
     * wherever it is subtracted from a timestamp.
     */
    private static final int SEVEN_DAYS = 7 * 24 * 60 * 60 * 1000;

    /**
     * Forced Push of Real Name Authentication
     */
    public static void realNamePush(Context context,ILoginPushCallback callback){
        String url = "https://api.sdkvendor.example/user/realNameAuthPush";
        // Both popup pushes share commonPush and differ only in the endpoint.
        commonPush(context,url,callback);
    }

    /**
     * Bind Cell Phone Number Force Push
     */
    public static void mobilePush(Context context,ILoginPushCallback callback){
        String url = "https://api.sdkvendor.example/user/bindMobilePush";
        commonPush(context,url,callback);
    }

    /**
     * Fetches the real-name push config (mode and user condition)
     * and starts the matching rule for users that are not yet verified
     */
    public static void pushConfig(Context context,long currentTime,String regTime, OnFcmDialogClosedListener listener) {
        String url = "https://api.sdkvendor.example/popupPush/config";
        Map<String, Object> params = new HashMap<>();
        params.put("type", "RealNameAuth");

        // A reply without code 1 and a data object, or with a mode other than Force, ends here
        // without calling the listener; a cancelled request is ignored too.
        HttpAsyncTask.newInstance().doGet(context, url, params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    if(1 == object.optInt("code")) {
                        if (null != data) {
                            String mode = data.optString("mode");
                            // Only the Force mode proceeds, so the later invoke always receives
                            // Force and runs ForceState.
                            if ("Force".equals(mode)) {
                                //Only Forced Display
                                String condition = data.optString("user_condition");
                                // active_time is when the rule takes effect; it is compared in
                                // milliseconds with both regTime and currentTime.
                                long activtTime = IndexInfo.dateToStamp(data.optString("active_time"));
                                boolean isRegisterUser = "NewRegUser".equals(condition);
                                boolean isOldUser = IndexInfo.dateToStamp(regTime) < activtTime;
                                // A rule limited to new registrations skips users who registered
                                // before the active time, e.g. condition NewRegUser with a
                                // registration one day before active_time ends here.
                                if (isRegisterUser && isOldUser){
                                    Log.d(TAG,"新注册用户条件，老用户");
                                }else {
                                    // A currentTime earlier than active_time means the rule is not
                                    // yet in effect.
                                    if (currentTime < activtTime) {
                                        Log.d(TAG, "时间未到激活时间");
                                    } else {
                                        // Only players without real-name verification are limited;
                                        // blocking_time is given in minutes and converted to
                                        // milliseconds, so 90 becomes 5,400,000.
                                        if (RealNameSwitch.getInstance().isRealName()){
                                            Log.d(TAG, "已实名用户");
                                        }else {
                                            //Block Time Minutes
                                            long blockTime = Integer.parseInt(data.optString("blocking_time")) * 60 * 1000;
                                            // The counting window starts at active_time but
                                            // reaches back no more than seven days before
                                            // currentTime.
                                            String onLineStartTime  = getStartTime(data.optString("active_time"),currentTime);
                                            // New-registration rules count from registration
                                            // instead; only the first ten characters, the
                                            // yyyy-MM-dd date, of the start and end strings are
                                            // sent, so the range covers whole days.
                                            String s = isRegisterUser ? regTime : onLineStartTime;
                                            String endTime = timeStampToData(currentTime);
                                            onlineDuration(context,s.substring(0,10),endTime.substring(0,10), new IDurationCallback() {
                                                @Override
                                                public void onDuration(long duration) {
                                                    Log.d(TAG, "onDuration: " + duration);
                                                    // ForceState compares duration directly with
                                                    // blockTime and adds 10,000 per ten-second tick, so
                                                    // the server's times value is used as milliseconds.
                                                    RulesManager.getInstance().invoke(mode,isRegisterUser,duration,blockTime,listener);
                                                }

                                                // On failure no rule runs and the listener is never
                                                // called.
                                                @Override
                                                public void onError() {

                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Only the initial parse of the response can throw here; the opt getters
                    // return defaults instead.
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Start Time of Online
     * Excess of 7 Days Current Time 7 Days
     */
    private static String getStartTime(String activeTime, long currentTime) {
        // Example: an active_time ten days before currentTime exceeds SEVEN_DAYS, so the start
        // becomes currentTime minus seven days, formatted; one three days back is returned
        // unchanged.
        long startTimeStamp = IndexInfo.dateToStamp(activeTime);
        if(currentTime - startTimeStamp > SEVEN_DAYS){
            return timeStampToData(currentTime - SEVEN_DAYS);
        }else {
            return activeTime;
        }
    }

    /**
     *@param stamp The Unit Is Milliseconds
     *@return time formatted as yyyy-MM-dd HH:mm:ss
     */
    private static String timeStampToData(long stamp){
        // Formats in the device's default time zone; if parsing fails the method returns an empty
        // string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        String data = "";
        try {
            date = sdf.parse(sdf.format(stamp));
            data = sdf.format(date);
        } catch (ParseException ignored) {
        }
        return data;
    }

    /**
     * @param startDate Start Time of Online
     * @param endData End Time of Online
     */
    private static void onlineDuration(Context context, String startDate, String endData, IDurationCallback callback) {
        String url = "https://api.sdkvendor.example/user/time";
        Map<String, Object> params = new HashMap<>();
        // The server totals play time for this user and game between start_date and end_date.
        params.put("user_id", ReportBean.getInstance().getUid());
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("start_date", startDate);
        params.put("end_date", endData);
        params.put("product","4366_ad");

        HttpAsyncTask.newInstance().doGet(context, url, params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    // A reply without code 1 or without data, a JSON parse error and a cancelled
                    // request all report onError.
                    if(1 == object.optInt("code") && null != data){
                        callback.onDuration(Long.parseLong(data.optString("times")));
                    }else {
                        callback.onError();
                    }
                } catch (JSONException e) {
                    callback.onError();
                }
            }

            @Override
            public void onCancel() {
                callback.onError();
            }
        });
    }

    public static void getTodayOnlineTime(Context context,long currentTime, IDurationCallback callback){
        // Start is midnight of currentTime's local day, written yyyy-MM-dd 00:00:00, and end is
        // the full current timestamp; unlike pushConfig, both values keep their time of day.
        String startTime = timeStampToData(currentTime).substring(0, 10) + " 00:00:00";
        String endTime = timeStampToData(currentTime);
        onlineDuration(context,startTime,endTime,callback);
    }

    /**
     * Reports the server time in milliseconds, or the local time if it is unavailable
     */
    public static void getServerTime(Context context,ICurrentTimeCallback callback) {
        // Sent without parameters; data is read as seconds and multiplied by 1000.
        HttpAsyncTask.newInstance().doGet(context, "https://api.sdkvendor.example/common/ts", null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                long currentTime = 0;
                try {
                    JSONObject object = new JSONObject(response);
                    if (1 == object.optInt("code")) {
                        currentTime = object.optLong("data")* 1000;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Zero means the code was not 1, data was missing or parsing failed, so the device
                // clock is used; a server value of 0 is handled the same way.
                if (currentTime == 0) {
                    callback.onCurrentTime(System.currentTimeMillis());
                } else {
                    callback.onCurrentTime(currentTime);
                }
            }

            @Override
            public void onCancel() {
                callback.onCurrentTime(System.currentTimeMillis());
            }
        });
    }

    /**
     * Logical Method Before Login
     * Asks the server whether a push view should be shown, and whether it may be closed
     */
    private static void commonPush(Context context,String url,ILoginPushCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // Sends the stored access token and game id; the response code is not checked, only
        // data.popup.
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        HttpAsyncTask.newInstance().doPost(context, url, params, "", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    // popup true shows the view, with allow_close deciding whether it can be
                    // dismissed; missing data, popup false, a parse error or a cancelled request
                    // all call pass.
                    if (null != data && data.optBoolean("popup")) {
                        callback.showPushView(data.optBoolean("allow_close"));
                    } else {
                        callback.pass();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.pass();
                }
            }

            @Override
            public void onCancel() {
                callback.pass();
            }
        });

    }

    /**
     * Called by ForceState when the fetched duration already reaches the block time.
     */
    public interface OnFcmDialogClosedListener {
        //  The online time has exceeded the allowed time.
        void timeEndAtLogin();
    }

    /**
     * Delivers the total from onlineDuration; onError covers rejected, unparseable or cancelled
     * requests.
     */
    public interface IDurationCallback {
        void onDuration(long duration);
        void onError();
    }

    public interface ICurrentTimeCallback {
        void onCurrentTime(long currentTime);
    }

    /**
     * lastTime is the number of milliseconds left until the notice ends.
     */
    public interface INoticePushCallback {
        void onShowNotice(long lastTime, String title, String content, boolean allowClose);
        void pass();
    }

    /**
     * Shows a maintenance notice only while currentTime lies between start_at and end_at; every
     * other outcome calls pass.
     */
    public static void noticePush(Context context,long currentTime,INoticePushCallback callback) {
        String url = "https://api.sdkvendor.example/common/maintenanceAnnouncement";
        Map<String, Object> params = new HashMap<>();
        params.put("p_game_id", SPConfigUtil.getParentId(context));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        HttpAsyncTask.newInstance().doGet(context, url, params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    // An empty data object counts as no notice.
                    if (1 == object.optInt("code") && null != data && data.length() > 0 ) {
                        long startTime = IndexInfo.dateToStamp(data.optString("start_at"));
                        long endTime = IndexInfo.dateToStamp(data.optString("end_at"));
                        String title = data.optString("title");
                        String content = data.optString("content");
                        // Only the text 1 allows closing; optString also turns a numeric 1 into
                        // that text.
                        boolean allowClose = "1".equals(data.optString("allow_close"));
                        // Both ends are inclusive; e.g. an end_at one hour after currentTime gives
                        // lastTime 3,600,000.
                        if (startTime <= currentTime && currentTime <= endTime) {
                            //  In the time of the announcement
                            long lastTime = endTime - currentTime;
                            callback.onShowNotice(lastTime,title,content,allowClose);
                        }else {
                            callback.pass();
                        }
                    }else {
                        callback.pass();
                    }
                }catch (Exception e){
                    callback.pass();
                }
            }

            @Override
            public void onCancel() {
                callback.pass();
            }
        });
    }
}
