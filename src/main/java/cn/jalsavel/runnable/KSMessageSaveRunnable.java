/*
 * Turns a batch of raw incoming message maps into chat records and client state changes, then
 * saves the records and tells the interface by broadcast. run walks the batch once. For each
 * message it uses msgType to decide whether to build a record, update the shared KSData visitor
 * state, or only send a broadcast. Records are collected and passed to receiveNewRecords in one
 * call after the loop. That method saves them through KSManager and, only if saving succeeds,
 * broadcasts the records and a notification list built with filter and getContentType.
 */
package cn.jalsavel.runnable;

import android.content.Context;

import cn.jalsavel.KSData;
import cn.jalsavel.core.KSManager;
import cn.jalsavel.model.ModelDialogRecord;
import cn.jalsavel.util.KSJson;
import cn.jalsavel.util.KSUtil;
import cn.jalsavel.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 接收的消息保存runnable
 */
public class KSMessageSaveRunnable implements Runnable {

    private Context context;
    private KSData ksData;
    /**
     * Each map is one message, keyed by names such as msgType, msgContent and sendTime.
     */
    private List<Map> list;

    public KSMessageSaveRunnable(Context context, KSData ksData, List<Map> list){
        this.context = context;
        this.ksData = ksData;
        this.list = list;
    }

    @Override
    public void run(){
        // Any exception in the loop ends run before receiveNewRecords, so none of this batch's
        // records are saved, while broadcasts already sent stay sent.
        try{
            List<ModelDialogRecord> messages = new ArrayList<ModelDialogRecord>();
            for(Map msg : list){
                Long receiverIds = StringUtil.getLong(msg.get("receiverIds"));
                String senderName = StringUtil.getString(msg.get("senderName"));
                Integer senderId = StringUtil.getInteger(msg.get("senderId"));
                Integer msgType = StringUtil.getInteger(msg.get("msgType"));
                String msgContent = StringUtil.getString(msg.get("msgContent"));
                String sendTime = StringUtil.getString(msg.get("sendTime"));
                String languageType = StringUtil.getString(msg.get("languageType")); //该字段没用到，暂作为msgId存储
                //判断
                ModelDialogRecord record = null;
                // msgType is an Integer, so comparing it with an int literal unboxes it and
                // compares values.
                if(msgType == 713  || msgType == 716){
                    // 请求服务成功，返回“处理成功”给访客的消息 //请求转接失败，返回“转接客服时失败”给访客的消息
                    record = new ModelDialogRecord();
                    record.setRecId(receiverIds);
                    record.setSenderName(senderName); //使用该字段存储的自动应答问题的Id，为空表示该问题的答案无人工客服
                    record.setVisitorId(ksData.getVisitorId(context));
                    record.setCompId(ksData.getCompId());
                    record.setCustomerId(senderId);
                    record.setRecType(2); // 2:客服
                    record.setRecContent(msgContent);
                    record.setAddTime(sendTime);
                    record.setLocalId(languageType);
                    messages.add(record);
                }else if(msgType == 701 || msgType == 703 || msgType == 715 || msgType == 705){
                    // 客服发给访客的消息 //会话发起者通知(如果有) //自动应答消息 //下线消息
                    record = new ModelDialogRecord();
                    record.setRecId(receiverIds);
                    record.setVisitorId(ksData.getVisitorId(context));
                    record.setCompId(ksData.getCompId());
                    record.setCustomerId(senderId);
                    record.setRecType(2); // 2:客服
                    record.setRecContent(msgContent);
                    record.setAddTime(sendTime);
                    record.setLocalId(languageType);
                    messages.add(record);
                    // For 705 the record is still added first, then the visitor state is reset.
                    if(msgType == 705){
                        //客服下线，重置访客信息
                        Map result = new HashMap();
                        result.put("recId", null);
                        // curStatus 6 with null recId and curCsId is the same reset the 706 branch
                        // applies, so the two must change together.
                        result.put("curStatus", 6);
                        result.put("curCsId", null);
                        ksData.setVisitorSubInfo(result);
                        sendBroadcast("ksaction.visitorSubInfo", null);
                    }
                }else if(msgType == 711){
                    //输入状态：开始
                    sendBroadcast("ksaction.inputStart", null);
                }else if(msgType == 712){
                    //输入状态：停止
                    sendBroadcast("ksaction.inputStop", null);
                }else if(msgType == 721){
                    //队列信息
                    Map result = KSJson.toMap(new JSONObject(msgContent));
                    // For 721, msgContent must be a JSON object; its fields go to
                    // setVisitorSubInfo, then listeners are told by broadcast.
                    ksData.setVisitorSubInfo(result);
                    sendBroadcast("ksaction.visitorSubInfo", null);
                }else if(msgType == 717){
                    // 满意度提交后的消息
                    record = new ModelDialogRecord();
                    record.setRecId(receiverIds);
                    record.setVisitorId(ksData.getVisitorId(context));
                    record.setCompId(ksData.getCompId());
                    record.setCustomerId(senderId);
                    record.setRecType(4); // 操作消息
                    // Records for 717 carry this fixed marker instead of the server content.
                    record.setRecContent("┣sdk_content_valuate┫");
                    record.setAddTime(sendTime);
                    record.setLocalId(languageType);
                    messages.add(record);
                }else if(msgType == 706){
                    //被屏蔽
                    ksData.setShield(true);
                    Map result = new HashMap();
                    result.put("recId", null);
                    result.put("curStatus", 6);
                    result.put("curCsId", null);
                    ksData.setVisitorSubInfo(result);
                    sendBroadcast("ksaction.visitorSubInfo", null);
                }else{
                    //其它的忽略
                }
            }
            // Called once per batch, even when every message was a type that builds no record.
            receiveNewRecords(messages);
        }catch(Exception e){}
    }

    /**
     * 处理收到的消息，保存至数据库并通知更新Ui。
     *
     * @param msgs 消息列表
     */
    private void receiveNewRecords(List<ModelDialogRecord> msgs){
        // An empty batch skips saving and every broadcast.
        if(msgs.size() == 0){
            return;
        }
        // Both broadcasts depend on saveDialogRecords returning true; when it returns false,
        // neither is sent.
        if(KSManager.getInstance(context).saveDialogRecords(msgs)){
            //发广播通知界面刷新消息列表
            sendBroadcast("ksaction.receiveMessages", msgs);
            //发广播显示通知栏消息
            List<Map> list = new ArrayList<Map>();
            for(ModelDialogRecord msg : msgs){
                Map map = new HashMap();
                String source = msg.getRecContent();
                source = filter(source);
                String contentType = getContentType(source);
                // Content types other than the four listed keep their raw text. For example,
                // {"type":"image"} after filter gives image, so the notification shows [图片].
                if(!"text".equals(contentType)){
                    if("image".equals(contentType)){
                        source = "[图片]";
                    }else if("voice".equals(contentType)){
                        source = "[语音]";
                    }else if("goods".equals(contentType)){
                        source = "[商品]";
                    }else if("order".equals(contentType)){
                        source = "[订单]";
                    }
                }
                map.put("addTime", msg.getAddTime());
                map.put("content", source);
                // Only customer-service records (type 2) reach the notification; 717 records are
                // type 4 and are skipped.
                if(msg.getRecType() == 2){
                    //客服的消息
                    list.add(map);
                }
            }
            // No notification broadcast is sent when the batch holds no type 2 record.
            if(list.size() > 0){
                sendBroadcast("ksaction_messageNotification", list);
            }
        }
    }

    /**
     * 过滤消息，去除特殊位
     */
    public String filter(String source){
        String tag = "<div style=\"display:none\">";
        String intag = "</div>";
        int start = source.indexOf(tag);
        if(start < 0){
            return source;
        }
        // Keeps only the text between the end of the first opening tag and the last closing tag;
        // for <div style="display:none">abc</div>, start is 0 and the tag length is 26, so
        // substring(26, 29) returns abc.
        return source.substring((start + tag.length()), source.lastIndexOf(intag));
    }

    /**
     * 分析消息JSON，获取类别
     */
    public String getContentType(String source){
        if(source == null){
            return "text";
        }
        String type = "text";
        try{
            // Only text that starts with { and ends with } is parsed; a parse error or a missing
            // type key leaves the result as text.
            if(source.startsWith("{") && source.endsWith("}")){
                JSONObject json = new JSONObject(source);
                type = json.getString("type");
            }
        }catch(Exception e){}
        return type;
    }

    /**
     * 发送广播消息
     */
    private void sendBroadcast(final String action, final Object obj){
        // Passes this runnable's context with the action and payload; the payload is null for pure
        // state signals and a list for message broadcasts.
        KSUtil.sendBroadcast(context, action, obj);
    }

}
