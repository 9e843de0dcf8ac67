/*
 * Fetches floating-window settings with a GET to MasterHttp.FLOAT_URL and turns the response into
 * a MasterGotFloatMsg for this game. The running MasterAsyTask is kept so that doCancel can stop
 * it; cancelling reaches onCancel and therefore onFailed. parseJson expects a JSON array and takes
 * the first item whose "url" equals ConfigUtil.getAppgameAppId. It fills the message from that
 * item's ext5, ext6, ext8 and thumb fields, and reports onFailed when no item matches or the JSON
 * cannot be read.
 */
package com.ralleren.master.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralleren.master.callback.MasterCallBack;
import com.ralleren.master.callback.MasterHttpCallBack;
import com.ralleren.master.contacts.MasterError;
import com.ralleren.master.entity.MasterErrorInfo;
import com.ralleren.master.entity.MasterGotFloatMsg;
import com.ralleren.master.utils.ConfigUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterGotFloatMsgTask {
    private Context context;

    public static MasterGotFloatMsgTask newInstance(Context context) {
        return new MasterGotFloatMsgTask(context);
    }

    private MasterAsyTask task;

    private MasterGotFloatMsgTask(Context context) {
        this.context = context;
    }

    public void doRequest(Map<String, Object> param, final MasterCallBack<MasterGotFloatMsg> callBack) {
        // Each call replaces task, so doCancel only reaches the most recent request.
        task = MasterAsyTask.newInstance();
        task.doGET(MasterHttp.FLOAT_URL, param, new MasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                parseJson(response, callBack);
            }

            @Override
            public void onCancel() {
                callBack.onFailed(new MasterErrorInfo(MasterError.CODE_JSON_PARES_ERROR, MasterError.MSG_JSON_PARSE_ERROR));
            }
        });
    }

    /**
     * 取消当前的请求
     */
    public boolean doCancel() {
        // Returns false when no request was started; otherwise returns what AsyncTask.cancel
        // reports, which is false for a task that has already finished.
        return this.task != null ? task.cancel(true) : false;
    }

    private void parseJson(String response, MasterCallBack<MasterGotFloatMsg> callBack) {
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                // getString throws when a field is missing, so one incomplete item before the
                // match makes the whole response fail with CODE_DATA_PARSE_FAILED.
                JSONObject item = array.getJSONObject(i);
                // "url"字段保存的是游戏id
                String gameId = item.getString("url");
                if (gameId != null && gameId.equals(ConfigUtil.getAppgameAppId(context))) {
                    MasterGotFloatMsg msg = new MasterGotFloatMsg();
                    String open = item.getString("ext6");
                    String version = item.getString("ext5");
                    String limit = item.getString("ext8");

                    // "100|7|30" gives mount 100, register time 7 and pay time 30, while "100"
                    // alone leaves the last two empty. An empty ext8 leaves all three unset.
                    if (!TextUtils.isEmpty(limit)) {
                        String[] limits = limit.split("\\|");
                        String mount = limits[0]; //充值金额
                        String time = limits.length > 1 ? limits[1] : ""; //注册时间，未配置时不限
                        String payTime = limits.length > 2 ? limits[2] : ""; //下单时长，未配置时不限

                        Log.e("float", "mount:" + mount + "   /time:" + time + "   /" + payTime);
                        msg.setLimitMount(mount);
                        msg.setLimitRegister(time);
                        msg.setPayTime(payTime);
                    }

                    String icon = item.getString("thumb");
                    msg.setIconUrl(icon);
                    msg.setOpen(open);
                    msg.setVersion(version);

                    callBack.onSuccess(msg);
                    return;
                }
            }
            callBack.onFailed(new MasterErrorInfo(MasterError.CODE_DATA_PARSE_FAILED, MasterError.MSG_DATA_PARSE_FAILED));
        } catch (JSONException e) {
            callBack.onFailed(new MasterErrorInfo(MasterError.CODE_DATA_PARSE_FAILED, MasterError.MSG_DATA_PARSE_FAILED));
            e.printStackTrace();
        }
    }

}
