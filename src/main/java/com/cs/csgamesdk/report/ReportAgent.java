/*
 * Builds tracking reports as URL query strings and sends them to a fixed report endpoint. One
 * lazily created instance fills the shared ReportBean once with channel, version, network, game
 * and device fields. Each report call then writes action, description, extra and elapsed time onto
 * that same bean, flattens it into a map and encodes the non-empty entries. Ordinary reports go
 * through a ReportQueue that retries them, while crash and exit reports are sent directly as a GET
 * through HttpAsyncTask. The public report methods are synchronized because each one writes the
 * shared bean and then reads it back.
 */
package com.cs.csgamesdk.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.SdkPropertiesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ReportAgent {
    private static final String TAG = "4366:ReportAgent";
    private static final String REPORT_URL = "https://report.example/1.gif?";
    private static ReportAgent instance = null;

    private Context context;
    /**
     * Shared singleton bean; uid, game_sid, servername, roleid, rolename, register_time and
     * reg_type are never set in this class, so getParamHash sends whatever the bean already holds
     * for them.
     */
    private ReportBean bean = ReportBean.getInstance();

    private ReportQueue mTaskQueue;

    /**
     * The bean is filled before the queue starts, and startQueue must run before any addReport
     * because the queue's handler is only created there.
     */
    private ReportAgent(Context context) {
        initReport(context);
        mTaskQueue = new ReportQueue();
        mTaskQueue.startQueue();
        Log.d(TAG, "ReportAgent: " + bean.toString());
    }

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static synchronized ReportAgent getInstance(Context context) {
        if (instance == null) {
            instance = new ReportAgent(context);
        }
        return instance;
    }

    /**
     * These values are read once, so for example the network type sent with every later report is
     * the one found when the agent was created.
     */
    private void initReport(Context context) {
        this.context = context;
        bean.setReferer(ReportUtil.getChannelId(context));//渠道标识----
        bean.setPro("4366_ad");

        bean.setVer(ReportUtil.getVersionName(context));//游戏版本号----
        bean.setSdkver(SdkPropertiesUtil.getSDKVersionName(context));//sdk版本号----
        bean.setNet(String.valueOf(ReportUtil.getNetworkType(context)));//网络-0-Unknown;1-Mobile2G;2-Mobile3G;3-Wifi;4-Mobile4G----
        bean.setGameid(ReportUtil.getGameIdFromUnion(context));//游戏id----

        bean.setDevice_imei(DeviceManager.getInstance().getImei(context));//设备IMEI----
        bean.setDevice_model(Build.MODEL);//客户端设备型号----
        bean.setDevice_os("Android" + Build.VERSION.RELEASE);//客户端操作系统版本----
        bean.setDevice_brand(DevicesUtil.getBrand());
        bean.setDevice_oaid(OaIdUtils.getOAID());
    }

    //打点上报
    public synchronized void report(String action, String actionDesc, String extra) {
        // A null or empty action drops the report without sending anything.
        if (TextUtils.isEmpty(action)) return;
        // The IMEI is read again on each report while it is still empty, so a value that becomes
        // readable later is picked up.
        if (TextUtils.isEmpty(bean.getDevice_imei())) {
            bean.setDevice_imei(DeviceManager.getInstance().getImei(context));
        }
        bean.setAction(action);
        bean.setAction_desc(actionDesc);
        bean.setExtra(extra);
        // Milliseconds since the stored app start time, e.g. a start time of 1000 and a current
        // time of 61000 give "60000".
        bean.setDur(String.valueOf(System.currentTimeMillis() - SPConfigUtil.getAppStartTime(context)));
        String param = paramString(getParamHash());
        Log.d(TAG, "report: " + REPORT_URL);
        Log.d(TAG, "report: " + param);
        mTaskQueue.addReport(REPORT_URL, param);
    }

    /**
     * Every field goes into the map even when null or empty; paramString later drops those, so
     * keys such as ad_param and referer_param never reach the URL.
     */
    private HashMap<String, String> getParamHash() {
        HashMap<String, String> urlParams = new HashMap<String, String>();
        // actime is in whole seconds, unlike dur, which is in milliseconds.
        long timeStamp = System.currentTimeMillis() / 1000;
        urlParams.put("uid", bean.getUid());
        urlParams.put("referer", bean.getReferer());
        urlParams.put("pro", bean.getPro());
        urlParams.put("action", bean.getAction());
        urlParams.put("actime", timeStamp + "");
        urlParams.put("action_desc", bean.getAction_desc());
        urlParams.put("dur", bean.getDur());
        urlParams.put("ver", bean.getVer());
        urlParams.put("sdkver", bean.getSdkver());
        urlParams.put("net", bean.getNet());

        urlParams.put("gameid", bean.getGameid());
        urlParams.put("game_sid", bean.getGame_sid());
        urlParams.put("servername", bean.getServername());
        urlParams.put("roleid", bean.getRoleid());
        urlParams.put("rolename", bean.getRolename());

        urlParams.put("device_imei", bean.getDevice_imei());
        urlParams.put("device_model", bean.getDevice_model());
        urlParams.put("device_os", bean.getDevice_os());
        urlParams.put("device_brand", bean.getDevice_brand());//客户端设备品牌
        urlParams.put("device_oaid", bean.getDevice_oaid());//唯一标识

        urlParams.put("device_uuid", DevicesUtil.getUUID(context));//客户端设备UUID
        urlParams.put("ad_putin", "1");//是否广告落地1-在用户点击广告时上报；0-否
        urlParams.put("ad_type", "1");
        urlParams.put("ad_param", "");//广告落地时传递的参数
        urlParams.put("referer_param", "");//推广链接携带附加参数
        urlParams.put("register_time", bean.getRegister_time());//注册时间
        urlParams.put("reg_type", bean.getReg_type());
        urlParams.put("reg_platform", "3");
        urlParams.put("extra", bean.getExtra());
        return urlParams;
    }

    /**
     * Returns the query without a leading "?", since REPORT_URL already ends with one. "act"
     * always comes first, and the other pairs follow in HashMap order, which is not fixed.
     * Example: action "login" with a null extra gives "act=mlmgame&...&action=login&..." with no
     * extra key at all.
     */
    private String paramString(HashMap<String, String> hash) {
        StringBuffer sb = new StringBuffer();
        // A "debug" SDK property of exactly "1" switches act to the test value; any other value or
        // a missing property uses the normal one.
        String sdkDebug = SdkPropertiesUtil.getSdkProperty(context, "debug");
        if ("1".equals(sdkDebug))
            sb.append("act=mlmgametest");
        else
            sb.append("act=mlmgame");
        for (Map.Entry<String, String> entry : hash.entrySet()) {
            try {
                String value = entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    sb.append('&');
                    sb.append(URLEncoder.encode(entry.getKey(), "utf-8"));
                    sb.append('=');
                    sb.append(URLEncoder.encode(value, "utf-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Crash reports skip the queue, so they get no retry, and dur keeps whatever the previous
     * report set.
     */
    public synchronized void reportCrash(String crash) {
        bean.setAction("crash");
        bean.setAction_desc("崩溃日志上报");
        bean.setExtra(crash);
        String param = paramString(getParamHash());
        HttpAsyncTask.newInstance().doGet(context, REPORT_URL + param, null, null);
    }

    //退出打点上报
    public synchronized void reportExit() {
        bean.setAction("click_exit_confirm");
        bean.setAction_desc("退出界面-点击退出");
        bean.setExtra(null);
        bean.setDur(String.valueOf(System.currentTimeMillis() - SPConfigUtil.getAppStartTime(context)));
        String param = paramString(getParamHash());
        HttpAsyncTask.newInstance().doGet(context, REPORT_URL + param, null, null);
    }

}
