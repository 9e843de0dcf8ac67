/*
 * Process-wide facade of the chat SDK. The single instance owns the shared KSData session state, a
 * KSHttp client built over that same object, the local DBHelper record store and a main-thread
 * Handler. Most methods forward straight to KSHttp or KSData. Those that touch the database stamp
 * or filter records with the visitor and session taken from KSData. The instance keeps only the
 * application context, so it can outlive the Activity or Service that first created it.
 */
package cn.jalsavel.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.jalsavel.KSData;
import cn.jalsavel.KSHttp;
import cn.jalsavel.callback.SdkGetAppKeysCallback;
import cn.jalsavel.callback.SdkLastQueryCallback;
import cn.jalsavel.callback.SdkOpenCallback;
import cn.jalsavel.callback.SdkRobotFormFeedBackCallback;
import cn.jalsavel.callback.SdkSendMessageCallback;
import cn.jalsavel.callback.SdkServiceEvaluateCallback;
import cn.jalsavel.callback.SdkVipCallback;
import cn.jalsavel.helper.DBHelper;
import cn.jalsavel.listener.KsInitListener;
import cn.jalsavel.model.KsEcg;
import cn.jalsavel.model.KsEco;
import cn.jalsavel.model.KsEcv;
import cn.jalsavel.model.ModelDialogRecord;
import cn.jalsavel.util.KSUtil;
import cn.jalsavel.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KSManager
{
    private KSData ksData;
    private KSHttp ksHttp;
    private Context context;
    private Handler handler;
    private DBHelper dbHelper;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile KSManager instance;

    public static KSManager getInstance(Context context)
    {
        if(instance == null)
        {
            synchronized (KSManager.class)
            {
                if(instance == null)
                {
                    // Only the first caller's context is used; later calls ignore their argument.
                    instance = new KSManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private KSManager(Context context)
    {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        ksData = new KSData();
        // KSHttp is handed this same KSData instance, not a copy of its values.
        ksHttp = new KSHttp(context, ksData);
        dbHelper = new DBHelper(context);
    }

    /**
     * Starting an already running service does not create a second one; Android delivers another
     * onStartCommand instead.
     */
    public void openKsService()
    {
        Intent intent = new Intent(context, KSService.class);
        context.startService(intent);
    }

    public List getDialogRecords(String lastAddTime)
    {
        List list = new ArrayList();
        // Any exception, including one from getVisitorId before app info is set, is swallowed and
        // the list built so far is returned, so an empty list may mean failure rather than no
        // records.
        try
        {
            List<ModelDialogRecord> records = dbHelper.getDialogRecords(ksData.getVisitorId(context),lastAddTime);
            for (ModelDialogRecord record : records)
            {
                // Each map carries the five keys saveDialogRecord reads, plus recId and
                // customerId.
                Map map = new HashMap();
                map.put("recId", record.getRecId());
                map.put("customerId", record.getCustomerId());
                map.put("senderName", record.getSenderName());
                map.put("recType", record.getRecType());
                map.put("recContent", record.getRecContent());
                map.put("addTime", record.getAddTime());
                map.put("localId", record.getLocalId());
                list.add(map);
            }
        }catch (Exception e)
        {

        }
        return list;

    }

    public boolean saveDialogRecords(List<ModelDialogRecord> records){
        // An empty list returns false without touching the database; a null list throws
        // NullPointerException.
        if(records.size()==0){
            return false;
        }
        return dbHelper.saveDialogRecords(records);
    }

    public boolean saveDialogRecord(Map map)
    {
        try
        {
            ModelDialogRecord record = new ModelDialogRecord();
            // Session fields are read from KSData at call time, so a record saved after status 6
            // cleared the visitor info gets a null recId and customerId; the remaining fields come
            // from the map.
            record.setRecId(ksData.getRecId());
            record.setVisitorId(ksData.getVisitorId(context));
            record.setCompId(ksData.getCompId());
            record.setCustomerId(ksData.getCurCsId());
            record.setSenderName(StringUtil.getString(map.get("senderName")));
            record.setRecType(StringUtil.getInteger(map.get("recType")));
            record.setRecContent(StringUtil.getString(map.get("recContent")));
            record.setAddTime(StringUtil.getString(map.get("addTime")));
            record.setLocalId(StringUtil.getString(map.get("localId")));
            return dbHelper.saveDialogRecord(record);
        }catch (Exception e)
        {
            e.printStackTrace();
            // Any exception is printed and reported as false.
            return false;
        }

    }


    public void queryInfoAndRecord(SdkLastQueryCallback callback)
    {
        // The last record time from the database is the query cursor; with none stored, the
        // callback fails at once and no request is sent.
        String time = dbHelper.getLastRecoreTime();
        if(StringUtil.isEmpty(time))
        {
            callback.onFailure("无本地对话记录");
            return;
        }
        ksHttp.queryInfoAndRecord(time,callback);
    }

    public void bindVip(
            KsEcv ksEcv, SdkVipCallback result)
    {
        ksHttp.bindVip(ksEcv, result);
    }

    public void closeDialog()
    {
        ksHttp.closeDialog();
    }

    public void deleteDialogRecordByLocalId(String localId){
        dbHelper.deleteDialogRecordByLocalId(localId);
    }


    public void downloadFile(String url,String filePath,String fileName)
    {
        ksHttp.downloadFile(url,filePath,fileName);
    }

    public void getAppKeys(String loginAccount,
            SdkGetAppKeysCallback result)
    {
        ksHttp.getAppKeys(loginAccount, result);
    }


    public String getCompLogo()
    {
        return StringUtil.getString(getConfig("compLogo"));
    }

    public Object getConfig(String key)
    {
        return ksData.getConfig(key);
    }

    public String getConversationResult()
    {
        return ksData.getConversationResult();
    }

    public Integer getCurCsId()
    {
        return ksData.getCurCsId();
    }


    public String getCurCsName()
    {
        return ksData.getCustCurName();
    }

    public Integer getCurStatus()
    {
        return ksData.getCurStatus();
    }

    public void getCurrentViewGoodsInfo(SdkVipCallback callBack)
    {
        // String.valueOf on a null Long yields the text "null", which is what gets sent when no
        // visitor info exists.
        ksHttp.getCurrentViewGoodsInfo(String.valueOf(ksData.getRecId()), callBack);
    }

    public String getCustIcon(Integer custId)
    {
        try
        {
            // A null custId or an unknown agent yields an empty string; the unknown case reaches
            // the catch because getCust returns null.
            if(custId == null)
            {
                return "";
            }
            Map cust = ksData.getCust(custId);
            return StringUtil.getString(cust.get("portrait"));
        }catch (Exception e)
        {
            return "";
        }
    }


    /**
     * 根据localId获取记录
     * @param localId
     * @return ModelDialogRecord;
     */
    public ModelDialogRecord getDialogRecordByLocalId(String localId){

        return dbHelper.getDialogRecordByLocalId(localId);
    }

    public String getFilePath()
    {
        return StringUtil.getString(getConfig("filePath"));
    }

    public KSData getKsData()
    {
        return ksData;
    }

    public boolean getNoLogo()
    {
        // Reads the flag through KSHttp rather than from KSData directly.
        return ksHttp.getNoLogo();
    }

    public void goodsConsult(KsEcv ksEcv,  KsEcg ksEcg, SdkVipCallback callBack)
    {
        ksHttp.goodsConsult(ksEcv,  ksEcg, callBack);
    }

    public void goodsTrack(KsEcv ksEcv,  KsEcg ksEcg, SdkVipCallback callBack)
    {
        ksHttp.goodsTrack(ksEcv,  ksEcg, callBack);
    }


    public void gotoDialog(SdkOpenCallback result)
    {
        ksHttp.gotoDialog(result);
    }

    public void initSdk(String appKey, String compId, KsInitListener ksInitListener)
    {
        ksHttp.initSdk(appKey, compId,ksInitListener);
    }

    public boolean isShield()
    {
        return ksData.isShield();
    }

    public Boolean isWeb()
    {
        return StringUtil.getBoolean(getConfig("isWeb"));
    }

    public void placeOrder(KsEcv ksEcv,  KsEco ksEco, SdkVipCallback callBack)
    {
        ksHttp.placeOrder(ksEcv, ksEco, callBack);
    }

    /**
     * Used by the KSService polling loop, where the callback's onSuccess schedules the next poll.
     */
    public void requestMessage(KSService.RequestMessageCallback callback){
        ksHttp.requestMessage(callback);
    }

    /**
     *
     * @param recId
     * @param messageId
     * @param custId
     * @param callBack
     */
    public void robotFormFeedBack(String recId, String messageId, String custId, SdkRobotFormFeedBackCallback callBack)
    {
        ksHttp.robotFormFeedBack(recId, messageId, custId, callBack);
    }

    public void robotFormToManualService()
    {
        ksHttp.robotFormToManualService();
    }

    public void sendFeedback(Map feedBack)
    {
        ksHttp.sendFeedback(feedBack);
    }

    public void sendGoodsInfo( String goodsId, SdkSendMessageCallback callback)
    {
        ksHttp.sendGoodsInfo(goodsId, callback);
    }



    public void sendMessage(String message, SdkSendMessageCallback callBack)
    {
        ksHttp.sendMessage(message, callBack);
    }

    public void sendPredicte(String content){
        // Sending waits 500 ms and then runs on the main thread; calls in quick succession are
        // each posted and none is cancelled.
        handler.postDelayed(new Runnable(){
               public void run() {
                   ksHttp.sendPredicte(content);
               }
            }, 500);
    }

    public void sendServiceEvaluate(
            String evaluate, String description)
    {
        // On success the returned record is stored locally and broadcast as a one-item list under
        // ksaction.receiveMessages; failures are ignored.
        ksHttp.sendServiceEvaluate(evaluate, description, new SdkServiceEvaluateCallback() {
            @Override
            public void onSuccess(ModelDialogRecord record) {

                // The save result is not checked, so the broadcast happens even if storing fails.
                dbHelper.saveDialogRecord(record);
                List list = new ArrayList();
                list.add(record);
                KSUtil.sendBroadcast(context,"ksaction.receiveMessages",list);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    public void setUrlInsite()
    {
        ksHttp.setUrlInsite();
    }

    public void setUrlOutsite()
    {
        ksHttp.setUrlOutsite();
    }

    public boolean upDateDialogRecord(ModelDialogRecord record,String localRecId){
        return dbHelper.upDateDialogRecord(record,localRecId);
    }

    public void updateOrderStatus(KsEcv ksEcv,  KsEco ksEco, SdkVipCallback callBack)
    {
        ksHttp.updateOrderStatus(ksEcv, ksEco, callBack);
    }

    public void updateOrderStatusBatch(KsEcv ksEcv, List<KsEco> orders, SdkVipCallback callBack)
    {
        ksHttp.updateOrderStatusBatch(ksEcv, orders, callBack);
    }

    public void uploadImage(String filePath, SdkSendMessageCallback callback)
    {

        // The "image" and "voice" tags tell uploadFile which kind of file is sent; both report
        // through the same send-message callback.
        ksHttp.uploadFile("image", filePath, callback);
    }

    public void uploadVoice(String filePath, SdkSendMessageCallback callback)
    {
        ksHttp.uploadFile("voice", filePath, callback);
    }



}
