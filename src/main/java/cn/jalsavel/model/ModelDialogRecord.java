/*
 * Holds one chat record, which the message-saving runnable builds from an incoming message and
 * then hands on to be saved and broadcast. Fields are boxed types, so unlike primitives any of
 * them can be null. The class is Serializable, so records can be passed in serialized form.
 */
package cn.jalsavel.model;

import java.io.Serializable;

/**
 * 消息模型类
 */
public class ModelDialogRecord implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized records readable after compatible class
     * changes; changing the value makes them fail to deserialize.
     */
    private static final long serialVersionUID = -596083632941673782L;

    private Integer id;
    private Long recId;  //接收人Id
    private String senderName;  //发送者名称
    private String visitorId;   //访客Id
    private Integer compId;         //公司Id
    private Integer customerId;     //客服Id
    /**
     * The message-saving runnable sets only 2 or 4 here and later unboxes the value with == 2,
     * which requires it to be non-null.
     */
    private Integer recType;        //消息类型:1:系统，2:客服，3:访客，4：操作，5：系统时间
    private String recContent;  //发送内容
    private String addTime;
    private String localId;

    public ModelDialogRecord(){
    }

    public String getAddTime() {
        return addTime;
    }

    public Integer getCompId() {
        return compId;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public Integer getId() {
        return id;
    }

    public String getLocalId() {
        return localId;
    }

    public String getRecContent() {
        return recContent;
    }

    public Long getRecId() {
        return recId;
    }

    public Integer getRecType() {
        return recType;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setCompId(Integer compId) {
        this.compId = compId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setRecContent(String recContent) {
        this.recContent = recContent;
    }

    public void setRecId(Long recId) {
        this.recId = recId;
    }

    public void setRecType(Integer recType) {
        this.recType = recType;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

}
