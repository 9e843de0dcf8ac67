/*
 * Sends the SDK's server requests and applies their replies to shared KSData state or to caller
 * callbacks. Every request goes through the OkHttpUtils client set up in the constructor, and most
 * replies arrive as a ModelApi whose isSuccess, getResult/getResultList, getMsg and getStatusCode
 * drive each branch. initSdk has to succeed first. It stores the config that supplies bsPath, the
 * prefix of most request URLs, and the appInfo map whose compId, appId, appKey and appSecret go
 * into most requests. gotoDialog then stores visitor, custs and vcaInfo data, which later calls
 * read together with the recId that KSData holds. Several methods also change the local
 * dialog-record store through KSManager: closeDialog, getCurrentViewGoodsInfoNew and
 * queryInfoAndRecord.
 */
package cn.jalsavel;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.jalsavel.callback.SdkGetAppKeysCallback;
import cn.jalsavel.callback.SdkLastQueryCallback;
import cn.jalsavel.callback.SdkOpenCallback;
import cn.jalsavel.callback.SdkRobotFormFeedBackCallback;
import cn.jalsavel.callback.SdkSendMessageCallback;
import cn.jalsavel.callback.SdkServiceEvaluateCallback;
import cn.jalsavel.callback.SdkVipCallback;
import cn.jalsavel.core.KSManager;
import cn.jalsavel.core.KSService;
import cn.jalsavel.listener.KsInitListener;
import cn.jalsavel.model.KsEcg;
import cn.jalsavel.model.KsEco;
import cn.jalsavel.model.KsEcv;
import cn.jalsavel.model.ModelApi;
import cn.jalsavel.model.ModelDialogRecord;
import cn.jalsavel.runnable.KSMessageSaveRunnable;
import cn.jalsavel.util.KSUtil;
import cn.jalsavel.util.StringUtil;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class KSHttp {
    /**
     * Base host for the internal deployment; requests only reach it after setUrlInsite has
     * switched INITURL and CONFIGURL over.
     */
    private String hostInsite = "http://192.168.1.179:8889/OnlineReg";// 内网
    /**
     * Base host for the public deployment, and the default, because INITURL and CONFIGURL start
     * out on the URLs built from it.
     */
    private String hostOutsite = "https://shop.chat-vendor.example";// 外网

    /**
     * Path prefix for the app-key lookup; its trailing slash lets getAppKeys append a caller path
     * directly, e.g. "demo" becomes "/app/configs/demo" on the chosen host.
     */
    private String utlConfigs = "/app/configs/";
    private String urlInit = "/app/init";

    /**
     * These full URLs are concatenated once, during field initialisation, so reassigning a host or
     * path field afterwards would not change them; switching hosts goes through the two setters,
     * which pick between these prebuilt strings.
     */
    private String urlInConfigs = hostInsite + utlConfigs;
    private String urlOutConfigs = hostOutsite + utlConfigs;

    private String urlInsite = hostInsite + urlInit;
    private String urlOutsite = hostOutsite + urlInit;

    /**
     * Live endpoints for initSdk and getAppKeys; they start on the public pair, and each setter
     * assigns both, so init and config lookups always target the same host.
     */
    private String INITURL = urlOutsite;
    private String CONFIGURL = urlOutConfigs;

    /**
     * Context used for Toasts, KSManager.getInstance, visitor id lookup and the app and device
     * details sent with several requests.
     */
    private Context mContext;

    /**
     * Shared SDK state: initSdk and gotoDialog write into it, and the request methods read bsPath,
     * appInfo, recId, vcaInfo and the visitor id back out of it.
     */
    private KSData ksData;
    /**
     * Builds an OkHttpClient with 10000 ms connect and read timeouts and hands it to
     * OkHttpUtils.initClient, so the OkHttpUtils builders used throughout this class run on that
     * client.
     */
    public KSHttp(Context mContext,KSData data){
        this.mContext=mContext;
        this.ksData=data;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L,TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(client);
    }
    /**
     * Switches only the init and config URLs; later dialog calls use bsPath from the init reply,
     * so the host choice must be made before initSdk to affect them.
     */
    public void setUrlInsite(){
        INITURL=urlInsite;
        CONFIGURL=urlInConfigs;
    }
    /**
     * Restores the default public init and config URLs; like setUrlInsite, it must run before
     * initSdk to change where bsPath is fetched from.
     */
    public void setUrlOutsite(){
        INITURL=urlOutsite;
        CONFIGURL=urlOutConfigs;
    }

    /**
     * sdk初始化
     */
    public void initSdk(String appKey, String compId, final KsInitListener listener) {
        // Posts compId and appKey to INITURL; the outcome reaches the listener as exactly one
        // onSuccess or onError call, and only a reply carrying a non-empty "form" map counts as
        // success.
        OkHttpUtils
                .post()
                .url(INITURL)
                .addParams("compId", compId)
                .addParams("appKey", appKey)
                .build()
                .execute(new HttpCallBack() {

                    // Transport or parsing failure: the listener receives the OkHttpUtils request
                    // id i in the code slot, not a server status code, with a fixed failure
                    // message.
                    @Override
                    public void onError(Call call, Exception e, final int i) {
                        KSUtil.print("sdk初始化失败 i:" + i + " e:" + e.getMessage());
                        listener.onError(i, "sdk初始化失败！");
                    }

                    @Override
                    public void onResponse(ModelApi model, final int i) {
                        KSUtil.print("sdk初始化结果 i:" + i + "  model:" + model);
                        // A reply the server marks successful can still fail init here, because
                        // the app credentials under "form" are required by nearly every later
                        // request.
                        if (model.isSuccess()) {
                            Map result = model.getResult();
                            Map config = (Map) result.get("config");
                            Map appInfo = (Map) result.get("form");
                            // Missing or empty "form" is treated as a failed init, and the stored
                            // config and appInfo are cleared so methods that check getAppInfo()
                            // for null refuse to run afterwards.
                            if (appInfo == null || appInfo.isEmpty()) {
                                listener.onError(model.getStatusCode(),
                                        "sdk初始化失败！");
                                ksData.setConfig(null);
                                ksData.setAppInfo(null);

                            } else {
                                KSUtil.print("sdk初始化结果 config:" + config);
                                KSUtil.print("sdk初始化结果 appInfo:" + appInfo);
                                // config goes through addConfig, the same call gotoDialog uses for
                                // its own config map, while appInfo is replaced outright; bsPath
                                // for the other endpoints is read from this config later.
                                ksData.addConfig(config);
                                ksData.setAppInfo(appInfo);
                                // onSuccess fires only after both values are stored, so a listener
                                // can start gotoDialog or other calls straight from it.
                                listener.onSuccess();
                            }
                        } else {
                            // Server-side failure: unlike onError above, the listener gets the
                            // reply's status code, and previously stored config and appInfo are
                            // left as they were.
                            listener.onError(model.getStatusCode(), "sdk初始化失败！");
                        }
                    }
                });
    }

    /**
     * sdk关闭会话
     */
    public void closeDialog() {
        // Ends the current conversation on the server; with no appInfo or an empty recId it
        // returns at once and nothing is reported, as there is no callback parameter.
        String url = ksData.getConfig("bsPath") + "/app/endDialog.do";
        Map appInfo = ksData.getAppInfo();
        final String recId = StringUtil.getString(ksData.getRecId());
        if (appInfo == null || StringUtil.isEmpty(recId)) {
            return;
        }
        OkHttpUtils.post().url(url)
                .addParams("recId", recId)
                .addParams("compId", StringUtil.getString(appInfo.get("compId")))
                .addParams("appId", StringUtil.getString(appInfo.get("appId")))
                .addParams("appKey", StringUtil.getString(appInfo.get("appKey")))
                .addParams("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .build().execute(new HttpCallBack() {
            // Runs for any server reply, successful or not, clearing the stored visitor info and
            // goods info; a transport error falls to the empty onError and changes nothing
            // locally.
            public void onResponse(ModelApi model, int i) {
                ksData.setVisitorInfo(null);
                ksData.setGoodsInfo("");
                //删掉所有商品消息
                List listRecords = KSManager.getInstance(
                        mContext).getDialogRecords(null);
                for (int j = 0; j < listRecords.size(); j++) {
                    Map recordm = (HashMap) listRecords.get(j);
                    Integer recType = StringUtil.getInteger(recordm
                            .get("recType"));
                    if (recType == 5) {
                        String localId = StringUtil.getString(recordm
                                .get("localId"));
                        KSManager.getInstance(mContext)
                                .deleteDialogRecordByLocalId(localId);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
            }
        });
    }
    /**
     * 绑定会员
     */
    public void bindVip(final KsEcv cb, final SdkVipCallback callback) {
        // Serialises the member fields into a JSON string and posts it as the single vipInfo form
        // field, together with the app credentials, visitor id and app and device details.
        String url = ksData.getConfig("bsPath") + "/app/ecBindVip.do";
        JSONObject object = new JSONObject();
        // Any JSONException raised while filling the object is ignored, and the request goes ahead
        // with whatever keys were added.
        try {
            object.put("vipNo",cb.getVipNo());    //会员编号
            object.put("vipName",cb.getVipName());     //会员名称
            object.put("address",cb.getAddress());
            object.put("birthday", cb.getBirthday()); //出生日期
            object.put("gender",cb.getGender());         //性别
            object.put("lastLoginTime",cb.getLastLoginTime());      //最后一次登录时间
            object.put("phone",cb.getPhone());          //手机号
            object.put("regTime",cb.getRegTime());       //注册时间
        } catch (JSONException e) {
        }
        final String vipInfo = object.toString();
        Log.i("KSHttp", vipInfo);

        // Without appInfo the callback gets onFail with the init-failure text and no request is
        // sent; the JSON above has already been built by then.
        final Map appInfo = ksData.getAppInfo();
        if (appInfo == null) {
            callback.onFail("SDK初始化失败");
            return;
        }
        OkHttpUtils.post()
                .addHeader("Content-Type", "application/json")
                .url(url)
                .addParams("compId", StringUtil.getString(appInfo.get("compId")))
                .addParams("appId", StringUtil.getString(appInfo.get("appId")))
                .addParams("vipInfo", StringUtil.getString(vipInfo))
                .addParams("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .addParams("visitorId", ksData.getVisitorId(mContext))
                .addParams("appEdition", "1.5.02")
                .addParams("appName", KSUtil.getAppName(mContext))
                .addParams("appVersion", KSUtil.getAppVersion(mContext))
                .addParams("appSys", KSUtil.getOSVersion())
                .addParams("appDevice", KSUtil.getBrand() + " " + KSUtil.getModel())
                .build().execute(new HttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // onFail carries the request id and exception message; it is reached only on
                // transport errors and missing init, never for a server-side rejection.
                KSUtil.print("sdk绑定会员结果失败 i:" + i + " e:" + e.getMessage());
                callback.onFail("sdk绑定会员结果失败 i:" + i + " e:" + e.getMessage());
            }

            @Override
            public void onResponse(ModelApi model, final int i) {
                KSUtil.print("sdk绑定会员结果 i:" + i + "  model:" + model);
                String result = "";
                // On success the reply's result map becomes the stored visitor info and onResult
                // gets "success"; on rejection onResult gets the server message, or "fail" when
                // that message is null.
                if (model.isSuccess()) {
                    Map data = model.getResult();
                    ksData.setVisitorInfo(data);
                    result = "success";
                } else {
                    result = (model.getMsg() == null) ? "fail" : model.getMsg();
                }
                callback.onResult(result);
            }
        });
    }
    /**
     * 发送商品足迹信息
     */
    public void goodsTrack(final KsEcv cb, final KsEcg cg, final SdkVipCallback callback) {
        // Same request shape as bindVip with an extra goodsInfo field: the product becomes one
        // JSON string and the member another, each sent as a separate form field.
        String url = ksData.getConfig("bsPath") + "/app/ecGoodsTrack.do";
        JSONObject object = new JSONObject();
        try {
            // Product fields are copied one by one under the server's key names; any JSONException
            // here is swallowed like the member block below.
            object.put("goodsNo", cg.getGoodsNo());  //商品编号
            object.put("goodsName", cg.getGoodsName()); //商品名称
            object.put("goodsPrice", cg.getGoodsPrice());  //商品价格
            object.put("goodsPhoto", cg.getGoodsPhoto());  //商品图片
            object.put("goodsLinks", cg.getGoodsLinks());  //商品链接
            object.put("attribute", cg.getAttribute());  //扩展字段
        } catch (JSONException e) {
        }
        final String goodsInfo = object.toString();
        Log.i("KSHttp", goodsInfo);

        // The init check sits between the two JSON builds, so with no appInfo the goods JSON is
        // built and logged but the member JSON is not, and onFail ends the call.
        final Map appInfo = ksData.getAppInfo();
        if (appInfo == null) {
            callback.onFail("SDK初始化失败");
            return;
        }
        JSONObject cbobject = new JSONObject();
        try {
            cbobject.put("vipNo",cb.getVipNo());    //会员编号
            cbobject.put("vipName",cb.getVipName());     //会员名称
            cbobject.put("address",cb.getAddress());
            cbobject.put("birthday", cb.getBirthday()); //出生日期
            cbobject.put("gender",cb.getGender());         //性别
            cbobject.put("lastLoginTime",cb.getLastLoginTime());      //最后一次登录时间
            cbobject.put("phone",cb.getPhone());          //手机号
            cbobject.put("regTime",cb.getRegTime());       //注册时间
        } catch (JSONException e) {
        }
        final String vipInfo = cbobject.toString();
        OkHttpUtils.post()
                .addHeader("Content-Type", "application/json")
                .url(url)
                .addParams("compId", StringUtil.getString(appInfo.get("compId")))
                .addParams("appId", StringUtil.getString(appInfo.get("appId")))
                .addParams("goodsInfo", StringUtil.getString(goodsInfo))
                .addParams("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .addParams("visitorId", ksData.getVisitorId(mContext))
                .addParams("vipInfo", vipInfo)
                .addParams("appEdition", "1.5.02")
                .addParams("appName", KSUtil.getAppName(mContext))
                .addParams("appVersion", KSUtil.getAppVersion(mContext))
                .addParams("appSys", KSUtil.getOSVersion())
                .addParams("appDevice", KSUtil.getBrand() + " " + KSUtil.getModel())
                .build().execute(new HttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                String result = "sdk发送商品足迹结果失败 i:" + i + " e:" + e.getMessage();
                callback.onFail(result);
            }

            @Override
            public void onResponse(ModelApi model, final int i) {
                KSUtil.print("sdk发送商品足迹结果 i:" + i + "  model:" + model);
                String result = "";
                // Successful replies overwrite the stored visitor info just as bindVip does;
                // rejected ones pass the server message, or "fail" if null, through onResult.
                if (model.isSuccess()) {
                    Map data = model.getResult();
                    ksData.setVisitorInfo(data);
                    result = "success";
                } else {
                    result = (model.getMsg() == null) ? "fail" : model.getMsg();
                }
                callback.onResult(result);
            }
        });
    }
    /**
     * 发送商品咨询信息
     */
    public void goodsConsult(final KsEcv cb, final KsEcg cg, final SdkVipCallback callback) {
        // Builds the same goods and member JSON strings as goodsTrack and posts them to the
        // consult endpoint; the request fields match goodsTrack field for field.
        String url = ksData.getConfig("bsPath") + "/app/ecGoodsConsult.do";
        JSONObject object = new JSONObject();
        try {
            object.put("goodsNo", cg.getGoodsNo());  //商品编号
            object.put("goodsName", cg.getGoodsName()); //商品名称
            object.put("goodsPrice", cg.getGoodsPrice());  //商品价格
            object.put("goodsPhoto", cg.getGoodsPhoto());  //商品图片
            object.put("goodsLinks", cg.getGoodsLinks());  //商品链接
            object.put("attribute", cg.getAttribute());  //扩展字段
        } catch (JSONException e) {
        }
        final String goodsInfo = object.toString();
        Log.i("KSHttp", goodsInfo);

        final Map appInfo = ksData.getAppInfo();
        if (appInfo == null) {
            callback.onFail("SDK初始化失败");
            return;
        }
        JSONObject cbobject = new JSONObject();
        try {
            cbobject.put("vipNo", cb.getVipNo());    //会员编号
            cbobject.put("vipName", cb.getVipName());     //会员名称
            cbobject.put("address", cb.getAddress());
            cbobject.put("birthday", cb.getBirthday()); //出生日期
            cbobject.put("gender", cb.getGender());         //性别
            cbobject.put("lastLoginTime", cb.getLastLoginTime());      //最后一次登录时间
            cbobject.put("phone", cb.getPhone());          //手机号
            cbobject.put("regTime", cb.getRegTime());       //注册时间
        } catch (JSONException e) {
        }
        final String vipInfo = cbobject.toString();
        OkHttpUtils.post()
                .addHeader("Content-Type", "application/json")
                .url(url)
                .addParams("compId", StringUtil.getString(appInfo.get("compId")))
                .addParams("appId", StringUtil.getString(appInfo.get("appId")))
                .addParams("goodsInfo", StringUtil.getString(goodsInfo))
                .addParams("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .addParams("visitorId", ksData.getVisitorId(mContext))
                .addParams("vipInfo", vipInfo)
                .addParams("appEdition", "1.5.02")
                .addParams("appName", KSUtil.getAppName(mContext))
                .addParams("appVersion", KSUtil.getAppVersion(mContext))
                .addParams("appSys", KSUtil.getOSVersion())
                .addParams("appDevice", KSUtil.getBrand() + " " + KSUtil.getModel())
                .build().execute(new HttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                String result = "sdk发送商品咨询结果失败 i:" + i + " e:" + e.getMessage();
                callback.onFail(result);
            }

            @Override
            public void onResponse(ModelApi model, final int i) {
                KSUtil.print("sdk发送商品咨询结果 i:" + i + "  model:" + model);
                String result = "";
                if (model.isSuccess()) {
                    Map data = model.getResult();
                    ksData.setVisitorInfo(data);
                    result = "success";
                } else {
                    // Here the server message is passed on unchanged, so onResult receives null
                    // when a rejected reply carries no message.
                    result = model.getMsg();
                }
                callback.onResult(result);
            }
        });
    }

    /**
     * 发送订单信息，保存订单
     */
    public void placeOrder(final KsEcv cb, final KsEco od, final SdkVipCallback callback) {
        // Posts order and member data; the appInfo check runs before either JSON object is filled,
        // so no order data is serialised when init is missing.
        String url = ksData.getConfig("bsPath") + "/app/saveOrderInfo.do";
        JSONObject object = new JSONObject();
        JSONObject cbobject = new JSONObject();
        final Map appInfo = ksData.getAppInfo();
        if (appInfo == null) {
            callback.onFail("SDK初始化失败");
            return;
        }
        try {
            //订单信息
            object.put("orderNo",  od.getOrderNo());    //订单编号
            object.put("addTime", od.getAddTime());    //下单时间
            object.put("recName", od.getRecName());     //收货人姓名
            object.put("recAddress", od.getRecAddress());      //收货人地址
            object.put("recPhone", od.getRecPhone()); //收货人电话
            object.put("payWay", od.getPayWay());         //支付方式
            object.put("payTime", od.getPayTime());      //支付时间
            object.put("distributeWay", od.getDistributeWay());          //发货方式
            object.put("status", od.getStatus());       //订单状态
            object.put("remark", od.getRemark());       //备注
            object.put("goods", od.getGoods());       //订单内商品信息
            object.put("terminalType", od.getTerminalType());       //终端类型
            object.put("totalPrice", od.getTotalPrice());       //总金额
            //会员信息
            cbobject.put("vipNo",cb.getVipNo());    //会员编号
            cbobject.put("vipName",cb.getVipName());     //会员名称
            cbobject.put("address",cb.getAddress());
            cbobject.put("birthday", cb.getBirthday()); //出生日期
            cbobject.put("gender",cb.getGender());         //性别
            cbobject.put("lastLoginTime",cb.getLastLoginTime());      //最后一次登录时间
            cbobject.put("phone",cb.getPhone());          //手机号
            cbobject.put("regTime",cb.getRegTime());       //注册时间
        } catch (JSONException e) {
        }
        // Both JSON objects become strings once and travel as the orderInfo and vipInfo form
        // fields, each logged together under the "KSHttp" tag.
        final String orderInfo = object.toString();
        final String vipInfo = cbobject.toString();
        Log.i("KSHttp", orderInfo+"\n"+ vipInfo);
        OkHttpUtils.post()
                .addHeader("Content-Type", "application/json")
                .url(url)
                .addParams("compId", StringUtil.getString(appInfo.get("compId")))
                .addParams("appId", StringUtil.getString(appInfo.get("appId")))
                .addParams("orderInfo", StringUtil.getString(orderInfo))
                .addParams("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .addParams("visitorId", ksData.getVisitorId(mContext))
                .addParams("vipInfo", vipInfo)
                .addParams("appEdition", "1.5.02")
                .addParams("appName", KSUtil.getAppName(mContext))
                .addParams("appVersion", KSUtil.getAppVersion(mContext))
                .addParams("appSys", KSUtil.getOSVersion())
                .addParams("appDevice", KSUtil.getBrand() + " " + KSUtil.getModel())
                .build().execute(new HttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                String result = "sdk发送订单结果失败 i:" + i + " e:" + e.getMessage();
                callback.onFail(result);
            }

            @Override
            public void onResponse(ModelApi model, final int i) {
                KSUtil.print("sdk发送订单结果 i:" + i + "  model:" + model);
                String result = "";
                // Unlike the member and goods calls, success leaves stored visitor info untouched;
                // onResult gets "success" or the server message unchanged, which may be null.
                if (model.isSuccess()) {
                    model.getResult();
                    result = "success";
                } else {
                    result = model.getMsg();
                }
                callback.onResult(result);
            }
        });
    }

    /**
     * 修改订单状态
     */
    public void updateOrderStatus(final KsEcv cb, final KsEco od, final SdkVipCallback callback) {
        // Sends exactly the request placeOrder sends, to the same saveOrderInfo endpoint with the
        // same orderInfo and vipInfo fields; only its log and failure texts differ.
        String url = ksData.getConfig("bsPath") + "/app/saveOrderInfo.do";
        JSONObject object = new JSONObject();
        JSONObject cbobject = new JSONObject();
        final Map appInfo = ksData.getAppInfo();
        if (appInfo == null) {
            callback.onFail("SDK初始化失败");
            return;
        }
        try {
            //订单信息
            object.put("orderNo",  od.getOrderNo());    //订单编号
            object.put("addTime", od.getAddTime());    //下单时间
            object.put("recName", od.getRecName());     //收货人姓名
            object.put("recAddress", od.getRecAddress());      //收货人地址
            object.put("recPhone", od.getRecPhone()); //收货人电话
            object.put("payWay", od.getPayWay());         //支付方式
            object.put("payTime", od.getPayTime());      //支付时间
            object.put("distributeWay", od.getDistributeWay());          //发货方式
            object.put("status", od.getStatus());       //订单状态
            object.put("remark", od.getRemark());       //备注
            object.put("goods", od.getGoods());       //订单内商品信息
            object.put("terminalType", od.getTerminalType());       //终端类型
            object.put("totalPrice", od.getTotalPrice());       //总金额
            //会员信息
            cbobject.put("vipNo",cb.getVipNo());    //会员编号
            cbobject.put("vipName",cb.getVipName());     //会员名称
            cbobject.put("address",cb.getAddress());
            cbobject.put("birthday", cb.getBirthday()); //出生日期
            cbobject.put("gender",cb.getGender());         //性别
            cbobject.put("lastLoginTime",cb.getLastLoginTime());      //最后一次登录时间
            cbobject.put("phone",cb.getPhone());          //手机号
            cbobject.put("regTime",cb.getRegTime());       //注册时间
        } catch (JSONException e) {
        }
        final String orderInfo = object.toString();
        final String vipInfo = cbobject.toString();
        Log.i("KSHttp", orderInfo+"\n"+ vipInfo);
        OkHttpUtils.post()
                .addHeader("Content-Type", "application/json")
                .url(url)
                .addParams("compId", StringUtil.getString(appInfo.get("compId")))
                .addParams("appId", StringUtil.getString(appInfo.get("appId")))
                .addParams("orderInfo", StringUtil.getString(orderInfo))
                .addParams("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .addParams("visitorId", ksData.getVisitorId(mContext))
                .addParams("vipInfo", vipInfo)
                .addParams("appEdition", "1.5.02")
                .addParams("appName", KSUtil.getAppName(mContext))
                .addParams("appVersion", KSUtil.getAppVersion(mContext))
                .addParams("appSys", KSUtil.getOSVersion())
                .addParams("appDevice", KSUtil.getBrand() + " " + KSUtil.getModel())
                .build().execute(new HttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                String result = "sdk修改订单状态结果失败 i:" + i + " e:" + e.getMessage();
                callback.onFail(result);
            }

            @Override
            public void onResponse(ModelApi model, final int i) {
                KSUtil.print("sdk修改订单状态结果 i:" + i + "  model:" + model);
                String result = "";
                // Reply handling mirrors placeOrder: "success" on success, otherwise the server
                // message as given, both through onResult.
                if (model.isSuccess()) {
                    model.getResult();
                    result = "success";
                } else {
                    result = model.getMsg();
                }
                callback.onResult(result);
            }
        });
    }

    /**
     * 通过recId取回当前浏览商品的JSON数据
     * sdk/app/getCurrentViewGoodsInfo
     */
    public void getCurrentViewGoodsInfo(String recId, final SdkVipCallback callback) {
        // Fetches the goods JSON the server holds for the given recId and returns it as text; the
        // recId here comes from the caller, not from KSData.
        String url = ksData.getConfig("bsPath") + "/sdk/app/getCurrentViewGoodsInfo";
        final Map appInfo = ksData.getAppInfo();
        if (appInfo == null) {
            callback.onFail("SDK初始化失败");
            return;
        }
        // The same recId is both logged and sent; only compId is taken from appInfo, no other
        // credentials are sent.
        Log.i("KSHttp",recId);
        OkHttpUtils.post()
                .addHeader("Content-Type", "application/json")
                .url(url)
                .addParams("compId", StringUtil.getString(appInfo.get("compId")))
                .addParams("recId", recId)
                .build().execute(new HttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                String result = "sdk获取当前浏览商品html结果失败 i:" + i + " e:" + e.getMessage();
                callback.onFail(result);
            }

            @Override
            public void onResponse(ModelApi model, final int i) {
                KSUtil.print("sdk获取当前浏览商品html i:" + i + "  model:" + model);
                String result = "";
                // On success onResult receives the string form of the result's "json" entry; on
                // rejection it receives the server message.
                if (model.isSuccess()) {
                    Map data = model.getResult();
                    result = data.get("json").toString();
                } else {
                    result = model.getMsg();
                }
                callback.onResult(result);
            }
        });
    }

    /**
     * 取回当前浏览商品信息，并保存为本地商品消息
     */
    public void getCurrentViewGoodsInfoNew(final Map param) {
        // Fetches the same goods JSON as getCurrentViewGoodsInfo but stores it as a local chat
        // record instead of returning it; there is no callback, so the only visible effect is that
        // record.
        String url = ksData.getConfig("bsPath") + "/sdk/app/getCurrentViewGoodsInfo";
        final Map appInfo = ksData.getAppInfo();
        // param must carry recId, and may carry visitorName for the record's sender; missing
        // appInfo or an empty recId stops the call before any request.
        final String recId = param.get("recId").toString();
        if (appInfo == null || recId == null || "".equals(recId)) {
            return;
        }
        Log.i("KSHttp", recId);
        OkHttpUtils.post()
                .addHeader("Content-Type", "application/json")
                .url(url)
                .addParams("compId", StringUtil.getString(appInfo.get("compId")))
                .addParams("recId", recId)
                .build().execute(new HttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                String result = "sdk获取当前浏览商品html结果失败 i:" + i + " e:" + e.getMessage();
            }

            @Override
            public void onResponse(ModelApi model, final int i) {
                KSUtil.print("sdk获取当前浏览商品html i:" + i + "  model:" + model);
                if (model.isSuccess()) {
                    Map data = model.getResult();
                    data.get("json").toString();
                    try {
                        // The reply text is parsed into a JSONObject and wrapped as
                        // {"type":"goods","content":goods}, which is stored as the record's
                        // recContent string.
                        JSONObject goods = JSONObject.parseObject(data.get("json").toString());
                        JSONObject content = new JSONObject();
                        content.put("type", "goods");
                        content.put("content", goods);
                        Map record = new HashMap();
                        record.put("senderName", StringUtil.getString(param.get("visitorName")));
                        // recType 5 marks this as a goods card; closeDialog later deletes records
                        // of this type, and the fixed localId "goodsCenter" identifies it for the
                        // delete just below.
                        record.put("recType", 5);
                        record.put("addTime", StringUtil.getCurrentDate());
                        record.put("localId", StringUtil.getString("goodsCenter"));
                        record.put("recContent", content.toJSONString());
                        //只保留一条商品消息
                        KSManager.getInstance(mContext).deleteDialogRecordByLocalId("goodsCenter");
                        KSManager.getInstance(mContext).saveDialogRecord(record);
                    } catch (JSONException e) {
                    }
                } else {
                    model.getMsg();
                }
            }
        });
    }

    /**
     * 发送商品信息给客服
     */
    public void sendGoodsInfo(String goodsId, final SdkSendMessageCallback callback) {
        // Asks the server to send a goods item into the current conversation; only appInfo is
        // checked first, and recId is read from KSData as it stands.
        String url = ksData.getConfig("bsPath") + "/sdk/app/sendGoodsInfoToCustomer";
        final Map appInfo = ksData.getAppInfo();
        if (appInfo == null) {
            callback.onFailure("SDK初始化失败");
            return;
        }
        final String recId = StringUtil.getString(ksData.getRecId());
        OkHttpUtils.post()
                .addHeader("Content-Type", "application/json")
                .url(url)
                .addParams("compId", StringUtil.getString(appInfo.get("compId")))
                .addParams("recId", recId)
                .addParams("goodsId", goodsId)
                .build().execute(new HttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                String msg="sdk发送商品信息给客服结果失败 i:" + i + " e:" + e.getMessage();
                callback.onFailure(msg);
            }
            @Override
            public void onResponse(ModelApi model, final int i) {
                KSUtil.print("sdk发送商品信息给客服结果成功 i:" + i + "  model:" + model);
                // Success hands the raw result map to onSuccess; a server rejection reports the
                // fixed text "fail" through onFailure, and transport errors report the request id
                // and exception message.
                if (model.isSuccess()) {
                    Map result = model.getResult();
                    callback.onSuccess(result);
                } else {
                    String result="fail";
                    callback.onFailure(result);
                }
            }
        });
    }

    /**
     * 获取AppKeys
     */
    public void getAppKeys(String path,
                           final SdkGetAppKeysCallback ksSdkGetAppKeysCallback) {
        // Appends path to CONFIGURL and issues a GET, so it follows setUrlInsite/setUrlOutsite and
        // needs neither initSdk nor appInfo.
        String url = CONFIGURL + path;
        OkHttpUtils.get().url(url).build().execute(new HttpCallBack() {
            public void onError(Call call, Exception e, int i) {
                KSUtil.print("sdk获取AppKeys失败结果 i:" + i + "  model:" + e.getMessage());
                ksSdkGetAppKeysCallback.onFail("sdk获取AppKeys失败结果 i:" + i + "  model:" + e.getMessage());
            }

            public void onResponse(ModelApi model, int i) {
                KSUtil.print("sdk获取AppKeys成功结果 i:" + i + "  model:" + model);
                // The reply is read as a list rather than a map and passed to onResult; rejection
                // gives onFail the server message, or "fail" when it is null.
                if (model.isSuccess()) {
                    List data = model.getResultList();
                    ksSdkGetAppKeysCallback.onResult(data);
                } else {
                    String result = (model.getMsg() == null) ? "fail" : model.getMsg();
                    ksSdkGetAppKeysCallback.onFail(result);
                }
            }
        });
    }

    /**
     * 打开会话窗口
     */
    public void gotoDialog(final SdkOpenCallback ksSdkOpenCallback) {
        // Opens a conversation: posts credentials, visitor id and app and device details, then
        // copies the reply's conversation data into KSData for the calls that follow.
        String url = ksData.getConfig("bsPath") + "/app/gotoDialog.do";
        final Map appInfo = ksData.getAppInfo();
        if (appInfo == null) {
            // Missing appInfo is reported through onFail, which takes no arguments, so callers
            // cannot tell this case apart from a transport error.
            ksSdkOpenCallback.onFail();
            return;
        }
        OkHttpUtils.post().url(url)
                .addParams("compId", StringUtil.getString(appInfo.get("compId")))
                .addParams("appId", StringUtil.getString(appInfo.get("appId")))
                .addParams("appKey", StringUtil.getString(appInfo.get("appKey")))
                .addParams("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .addParams("visitorId", ksData.getVisitorId(mContext))
                .addParams("appEdition", "1.5.02")
                .addParams("appName", KSUtil.getAppName(mContext))
                .addParams("appVersion", KSUtil.getAppVersion(mContext))
                .addParams("appSys", KSUtil.getOSVersion())
                .addParams("appDevice", KSUtil.getBrand() + " " + KSUtil.getModel())
                .build().execute(new HttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                KSUtil.print("sdk打开聊天窗口失败 i:" + i + " e:" + e.getMessage());
                ksSdkOpenCallback.onFail();
            }

            @Override
            public void onResponse(ModelApi model, final int i) {
                KSUtil.print("sdk打开聊天窗口结果 i:" + i + "  model:" + model);
                if (model.isSuccess()) {
                    Map data = model.getResult();
                    // Each entry is cast to its expected type and stored: result, config through
                    // addConfig, visitor, custs and vcaInfo; sendMessage and robotFormFeedBack
                    // later read solve_status from the stored vcaInfo.
                    String result = (String) data.get("result");
                    Map config = (Map) data.get("config");
                    Map visitor = (Map) data.get("visitor");
                    List custs = (List) data.get("custs");
                    Map vcaInfo = (Map) data.get("vcaInfo");
                    ksData.setConversationResult(result);
                    ksData.addConfig(config);
                    ksData.setVisitorInfo(visitor);
                    ksData.setCusts(custs);
                    ksData.setVcaInfo(vcaInfo);
                } else {
                    // A server rejection only shows a Toast with the status code and leaves KSData
                    // unchanged.
                    Toast.makeText(mContext, "sdk窗口打开失败【"
                            + model.getStatusCode() + "】", Toast.LENGTH_LONG)
                            .show();
                }
                // onResult runs after both success and rejection, so the callback alone does not
                // tell them apart; only missing init and transport errors reach onFail.
                ksSdkOpenCallback.onResult();
            }
        });
    }

    /**
     * 发送消息
     */
    public void sendMessage(String content,
                            final SdkSendMessageCallback ksSendMessageCallback) {
        // Posts a chat message for the current recId; with no appInfo or an empty recId it returns
        // without calling either callback method.
        String url = ksData.getConfig("bsPath") + "/app/sendMessage.do";
        final Map appInfo = ksData.getAppInfo();
        final Map vcaInfo = ksData.getVcaInfo();
        // solveStatus is "0" until gotoDialog has stored vcaInfo; after that each message carries
        // that map's solve_status entry as a string.
        String solveStatus = "0";
        final String recId = StringUtil.getString(ksData.getRecId());
        if (appInfo == null || StringUtil.isEmpty(recId)) {
            return;
        }
        if(vcaInfo!= null){
            solveStatus = StringUtil.getString(vcaInfo.get("solve_status"));
        }
        OkHttpUtils.post().url(url)
                .addParams("recId", recId)
                .addParams("compId", StringUtil.getString(appInfo.get("compId")))
                .addParams("appId", StringUtil.getString(appInfo.get("appId")))
                .addParams("appKey", StringUtil.getString(appInfo.get("appKey")))
                .addParams("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .addParams("content", StringUtil.getString(content))
                .addParams("solveStatus", solveStatus)
                .build().execute(new HttpCallBack() {
            public void onError(Call call, Exception e, int i) {
                KSUtil.print("sdk发送消息失败 i:" + i + " e:" + e.getMessage());
                ksSendMessageCallback.onFailure("发送消息失败");
            }

            public void onResponse(ModelApi model, int i) {
                KSUtil.print("sdk发送消息结果 i:" + i + "  model:" + model);
                // Success gives onSuccess the result map; rejection and transport errors both give
                // onFailure the same fixed message.
                if (model.isSuccess()) {
                    Map data = model.getResult();
                    ksSendMessageCallback.onSuccess(data);
                } else {
                    ksSendMessageCallback.onFailure("发送消息失败");
                }
            }

        });
    }

    /**
     * 获取消息
     */
    public void requestMessage(final KSService.RequestMessageCallback ksGetMessageCallback) {
        // Fetches pending messages for the current recId; every path ends in one call to
        // onSuccess, the only callback method used, whatever the outcome.
        String url = ksData.getConfig("bsPath") + "/app/requestMessage.do";
        final Map appInfo = ksData.getAppInfo();
        final String recId = StringUtil.getString(ksData.getRecId());
        if (appInfo == null || StringUtil.isEmpty(recId)) {
            // Without appInfo or recId no request is made; a new thread sleeps 3000 ms and then
            // calls onSuccess, so a caller that polls again from onSuccess waits between attempts
            // instead of looping at once.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (Exception ex) {
                    } finally {
                        ksGetMessageCallback.onSuccess();
                    }
                }
            }).start();
            return;
        }
        OkHttpUtils.post().url(url)
                .addParams("recId", recId)
                .addParams("compId", StringUtil.getString(appInfo.get("compId")))
                .addParams("appId", StringUtil.getString(appInfo.get("appId")))
                .addParams("appKey", StringUtil.getString(appInfo.get("appKey")))
                .addParams("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .build().execute(new HttpCallBack() {

            public void onError(Call call, Exception e, int i) {
                 KSUtil.print("sdk接收消息失败 i:" + i + " e:" + e.getMessage());
                // A transport error is only logged and then reported as onSuccess, the same as a
                // reply.
                ksGetMessageCallback.onSuccess();
            }

            public void onResponse(ModelApi model, int i) {
                KSUtil.print("sdk接收消息结果 i:" + i + "  model:" + model);
                if (model.isSuccess()) {
                    List data = model.getResultList();
                    if(data != null && data.size() > 0){
                        // A non-empty list is saved by calling run() directly, not by starting a
                        // thread, so the save finishes before onSuccess is called.
                        new KSMessageSaveRunnable(mContext,ksData,data).run();
                    }
                } else {
                    // A server rejection shows a Toast with the status code; onSuccess still
                    // follows.
                    Toast.makeText(mContext,
                            "sdk消息接收失败【" + model.getStatusCode() + "】",
                            Toast.LENGTH_LONG).show();
                }
                ksGetMessageCallback.onSuccess();
            }
        });
    }

    /**
     * 查询访客状态和对话记录
     */
    public void queryInfoAndRecord(String addTime,
                                   final SdkLastQueryCallback ksSdkLastQueryCallback) {
        // Sends the caller's addTime with the current recId and, on success, stores the returned
        // visitor info and dialog records; with no appInfo or recId it returns without any
        // callback.
        String url = ksData.getConfig("bsPath") + "/app/queryInfoAndRecord.do";
        final Map appInfo = ksData.getAppInfo();
        final String recId = StringUtil.getString(ksData.getRecId());
        if (appInfo == null || StringUtil.isEmpty(recId)) {
            return;
        }
        OkHttpUtils.post().url(url)
                .addParams("recId", recId)
                .addParams("compId", StringUtil.getString(appInfo.get("compId")))
                .addParams("appId", StringUtil.getString(appInfo.get("appId")))
                .addParams("appKey", StringUtil.getString(appInfo.get("appKey")))
                .addParams("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .addParams("addTime", addTime)
                .build().execute(new HttpCallBack() {

            public void onError(Call call, Exception e, int i) {
                KSUtil.print("sdk查询访客状态和对话记录 i:" + i + " e:" + e.getMessage());
                ksSdkLastQueryCallback.onFailure("sdk查询访客状态和对话记录失败");
            }

            public void onResponse(ModelApi model, int i) {
                KSUtil.print("sdk查询访客状态和对话记录 i:" + i + "  model:" + model);
                if (model.isSuccess()) {
                    Map data = model.getResult();
                    // viInfo and viRecords are taken from the reply and processed on a new thread,
                    // so onSuccess later runs on that thread rather than the one delivering this
                    // reply.
                    final Map viInfo = (Map) data.get("viInfo");
                    final List<Map> viRecords = (List<Map>) data.get("viRecords");
                    new Thread(new Runnable() {
                        public void run() {
                            ksData.setVisitorSubInfo(viInfo);
                            List<ModelDialogRecord> listRecord = new ArrayList<ModelDialogRecord>();
                            // Each reply map becomes a ModelDialogRecord: senderId maps to
                            // customerId, recContent and recType carry over, and visitorId comes
                            // from KSData rather than from the reply.
                            for (Map recordInfo : viRecords) {
                                ModelDialogRecord modelDialogRecord = new ModelDialogRecord();
                                Long recId = StringUtil.getLong(recordInfo
                                        .get("recId"));
                                String addTime = StringUtil
                                        .getString(recordInfo.get("addTime"));
                                String senderName = StringUtil
                                        .getString(recordInfo.get("senderName"));
                                String content = StringUtil
                                        .getString(recordInfo.get("recContent"));
                                Integer recType = StringUtil
                                        .getInteger(recordInfo.get("recType"));
                                modelDialogRecord
                                        .setCompId(StringUtil
                                                .getInteger(recordInfo
                                                        .get("compId")));
                                modelDialogRecord
                                        .setCustomerId(StringUtil
                                                .getInteger(recordInfo
                                                        .get("senderId")));
                                modelDialogRecord.setRecId(recId);
                                modelDialogRecord.setVisitorId(ksData.getVisitorId(mContext));
                                modelDialogRecord.setRecType(recType);
                                modelDialogRecord.setRecContent(content);
                                modelDialogRecord.setSenderName(senderName);
                                modelDialogRecord.setAddTime(addTime);
                                modelDialogRecord
                                        .setLocalId(StringUtil
                                                .getString(recordInfo
                                                        .get("localId")));
                                listRecord.add(modelDialogRecord);
                            }
                            // The whole list is saved in one KSManager call, and its boolean
                            // result goes to onSuccess as is.
                            boolean isSave = KSManager.getInstance(
                                    mContext).saveDialogRecords(listRecord);

                            ksSdkLastQueryCallback.onSuccess(isSave);
                        }
                    }).start();

                } else {
                    // A server rejection shows a Toast with the status code and passes the server
                    // message to onFailure; transport errors give onFailure a fixed text instead.
                    Toast.makeText(mContext,
                            "sdk查询访客状态和对话记录失败【" + model.getStatusCode() + "】",
                            Toast.LENGTH_LONG).show();
                    ksSdkLastQueryCallback.onFailure(model.getMsg());
                }

            }
        });
    }

    /**
     * 发送咨询词
     */
    public void sendPredicte(String content) {

        // Posts the text to the predicte endpoint with the current recId; missing appInfo or recId
        // stops it, and no callback object is passed, so the outcome is not reported.
        String url = ksData.getConfig("bsPath") + "/app/sendPredicte.do";
        final Map appInfo = ksData.getAppInfo();
        final String recId = StringUtil.getString(ksData.getRecId());
        if (appInfo == null || StringUtil.isEmpty(recId)) {
            return;
        }
        OkHttpUtils.post().url(url)
                .addParams("recId", recId)
                .addParams("compId", StringUtil.getString(appInfo.get("compId")))
                .addParams("appId", StringUtil.getString(appInfo.get("appId")))
                .addParams("appKey", StringUtil.getString(appInfo.get("appKey")))
                .addParams("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .addParams("content", StringUtil.getString(content)).build()
                .execute(null);
    }

    /**
     * 发送服务评价
     */
    public void sendServiceEvaluate(final String value, String desc, final SdkServiceEvaluateCallback callback) {
        // Sends the rating value and description for the current recId; with no appInfo or an
        // empty recId it returns without touching the callback.
        String url = ksData.getConfig("bsPath") + "/app/sendServiceEvaluate.do";
        final Map appInfo = ksData.getAppInfo();
        final String recId = StringUtil.getString(ksData.getRecId());
        if (appInfo == null || StringUtil.isEmpty(recId)) {
            return;
        }
        OkHttpUtils.post().url(url)
                .addParams("recId", recId)
                .addParams("compId", StringUtil.getString(appInfo.get("compId")))
                .addParams("appId", StringUtil.getString(appInfo.get("appId")))
                .addParams("appKey", StringUtil.getString(appInfo.get("appKey")))
                .addParams("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .addParams("serviceEvaluate", value)
                .addParams("serviceEvaluateDesc", desc)
                .build().execute(new HttpCallBack() {

            public void onError(Call call, Exception e, int i) {
                KSUtil.print("sdk发送服务评价 i:" + i + " e:" + e.getMessage());
                Toast.makeText(mContext,
                        "sdk发送服务评价失败",
                        Toast.LENGTH_LONG).show();
                // Transport errors show a Toast and call onFailure with null; a server rejection
                // below only shows a Toast and calls neither callback method.
                callback.onFailure(null);
            }

            public void onResponse(ModelApi model, int i) {
                KSUtil.print("sdk发送服务评价 i:" + i + "  model:" + model);
                if (model.isSuccess()) {
                    Map data = model.getResult();

                    // On success a local record of recType 3 is built from KSData's recId and
                    // visitor id plus the reply's addTime and passed to onSuccess.
                    ModelDialogRecord mdr = new ModelDialogRecord();
                    mdr.setRecId(ksData.getRecId());
                    mdr.setVisitorId(ksData.getVisitorId(mContext));
                    mdr.setAddTime(StringUtil.getString(data.get("addTime")));
                    mdr.setRecType(3);
                    // The rating is embedded between marker characters, e.g. value "5" gives
                    // "┣sdk_content_valuate_success§5┫".
                    mdr.setRecContent("┣sdk_content_valuate_success§" + value + "┫");

                    callback.onSuccess(mdr);
                } else {
                    Toast.makeText(mContext, "sdk发送服务评价失败【"
                            + model.getStatusCode() + "】", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

    }

    /**
     * 用户反馈
     */
    public void sendFeedback(Map map) {

        // Posts a leave-word message built from map's "linkman" and "content" entries with the app
        // credentials and visitor id; results are shown only as Toasts.
        String url = ksData.getConfig("bsPath") + "/app/sendLeaveWord.do";

        final Map appInfo = ksData.getAppInfo();
        OkHttpUtils.post().url(url)
                .addParams("compId", StringUtil.getString(appInfo.get("compId")))
                .addParams("appId", StringUtil.getString(appInfo.get("appId")))
                .addParams("appKey", StringUtil.getString(appInfo.get("appKey")))
                .addParams("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .addParams("visitorId", ksData.getVisitorId(mContext))
                .addParams("linkman", StringUtil.getString(map.get("linkman")))
                .addParams("content", StringUtil.getString(map.get("content")))
                .build().execute(new HttpCallBack() {

            public void onError(Call call, Exception e, int i) {
                KSUtil.print("sdk用户反馈 i:" + i + " e:" + e.getMessage());
                Toast.makeText(mContext,
                        "sdk用户反馈失败",
                        Toast.LENGTH_LONG).show();
            }

            public void onResponse(ModelApi model, int i) {
                KSUtil.print("sdk用户反馈 i:" + i + "  model:" + model);
                // Both outcomes end in a Toast: a thank-you on success, otherwise the failure text
                // with the server status code.
                if (model.isSuccess()) {
                    Toast.makeText(mContext, "提交成功，感谢您的反馈！",
                            Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(mContext, "sdk用户反馈失败【"
                            + model.getStatusCode() + "】", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
    }

    /**
     * 下载文件
     */
    public void downloadFile(String url, String destDir, String fileName) {
        //destDir为文件存放的文件夹
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(destDir, fileName) {
            public void onError(Call call, Exception e, int i) {

            }

            public void onResponse(File file, int i) {

            }
        });
    }

    /**
     * 上传文件
     */
    public void uploadFile(final String path, String file,
                           final SdkSendMessageCallback callback) {
        // Multipart upload for the current recId: path is sent as the type field, and file is a
        // local file path whose contents go up as the "file" part.
        String url = ksData.getConfig("bsPath") + "/app/uploadFile.do";
        final Map appInfo = ksData.getAppInfo();
        final String recId = StringUtil.getString(ksData.getRecId());
        if (appInfo == null || StringUtil.isEmpty(recId)) {
            return;
        }
        OkHttpUtils.post().url(url)
                .addParams("type", path)
                .addParams("recId", recId)
                .addParams("compId", StringUtil.getString(appInfo.get("compId")))
                .addParams("appId", StringUtil.getString(appInfo.get("appId")))
                .addParams("appKey", StringUtil.getString(appInfo.get("appKey")))
                .addParams("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .addFile("file", "file.amr",
                        new File(file))
                .build()
                .execute(new HttpCallBack() {

                    public void onError(Call call, Exception e, final int i) {
                        KSUtil.print("sdk发送文件失败 i:" + i + " e:" + e.getMessage());
                        callback.onFailure("发送文件失败");
                    }

                    public void onResponse(ModelApi model, final int i) {
                        KSUtil.print("sdk发送文件结果 i:" + i + "  model:" + model);
                        // Success gives onSuccess the result map; a server rejection shows a Toast
                        // with the status code and then calls onFailure with a fixed text.
                        if (model.isSuccess()) {
                            Map data = model.getResult();
                            callback.onSuccess(data);
                        } else {
                            Toast.makeText(mContext,
                                    "sdk文件上传失败【" + model.getStatusCode() + "】",
                                    Toast.LENGTH_LONG).show();
                            callback.onFailure("发送文件失败");
                        }
                    }
                });
    }
    public void updateOrderStatusBatch(KsEcv ecv , List<KsEco> ecoList , final SdkVipCallback callback){
    }
    /**
     * 机器人表单反馈
     */
    public void robotFormFeedBack( String faqId ,String feeds ,String colorType, final SdkRobotFormFeedBackCallback callback ){
        // Posts feedback on a robot answer for the current recId; feeds is sent as type and
        // colorType as localId, alongside faqId and solveStatus.
        String url = ksData.getConfig("bsPath") + "/app/answerFeedback";
        final Map appInfo = ksData.getAppInfo();
        final String recId = StringUtil.getString(ksData.getRecId());
        if (appInfo == null || StringUtil.isEmpty(recId)) {
            return;
        }
        Map vca=ksData.getVcaInfo();
        // Defaults to "0" until gotoDialog has stored vcaInfo, as in sendMessage.
        String solveStatus="0";
        if(vca!=null){//根据前一次的机器人状态反馈请求后台
            solveStatus=StringUtil.getString(vca.get("solve_status"));
        }


        OkHttpUtils.post().url(url)
                .addParams("compId", StringUtil.getString(appInfo.get("compId")))
                .addParams("appId", StringUtil.getString(appInfo.get("appId")))
                .addParams("appKey", StringUtil.getString(appInfo.get("appKey")))
                .addParams("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .addParams("visitorId", ksData.getVisitorId(mContext))
                .addParams("recId", recId)
                .addParams("faqId", faqId)
                .addParams("type", feeds)
                .addParams("solveStatus", solveStatus)
                .addParams("localId", colorType)
                .build().execute(new HttpCallBack() {
            public void onError(Call call, Exception e, int i) {
                KSUtil.print("sdk机器人表单反馈 i:" + i + " e:" + e.getMessage());
                callback.onFail(e.getMessage());
            }
            public void onResponse(ModelApi model, int i) {
                KSUtil.print("sdk机器人表单反馈 i:" + i + "  model:" + model);
                // Success reports "success" through onResult; a rejection passes the server
                // message to onFail, and a transport error passes the exception message.
                if (model.isSuccess()) {
                    callback.onResult("success");
                } else {
                    callback.onFail(model.getMsg());
                }
            }
        });

    }

    /**
     * 机器人表单转人工服务
     */
    public void robotFormToManualService() {
        // Posts the current recId to the robot-to-manual endpoint with credentials and visitor id;
        // missing appInfo or recId stops it, and outcomes are only logged.
        String url = ksData.getConfig("bsPath") + "/app/robotToManualService";

        final Map appInfo = ksData.getAppInfo();
        final String recId = StringUtil.getString(ksData.getRecId());
        if (appInfo == null || StringUtil.isEmpty(recId)) {
            return;
        }
        OkHttpUtils.post().url(url)
                .addParams("compId", StringUtil.getString(appInfo.get("compId")))
                .addParams("appId", StringUtil.getString(appInfo.get("appId")))
                .addParams("appKey", StringUtil.getString(appInfo.get("appKey")))
                .addParams("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .addParams("visitorId", ksData.getVisitorId(mContext))
                .addParams("recId", recId)
                .build().execute(new HttpCallBack() {
            public void onError(Call call, Exception e, int i) {
                KSUtil.print("sdk机器人表单转人工 i:" + i + " e:" + e.getMessage());
            }

            public void onResponse(ModelApi model, int i) {
                KSUtil.print("sdk机器人表单转人工 i:" + i + "  model:" + model);
            }
        });

    }

    /**
     * 获取是否隐藏客服logo
     */
    public boolean getNoLogo() {
        // Returns the flag held in KSData without making any request.
        return ksData.getNoLogo();
    }

}
