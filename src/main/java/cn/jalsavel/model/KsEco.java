/*
 * Holds one order as a mutable bean: receiver details, payment and delivery choices, status,
 * remark, total price and the ordered KsEcg items. No method computes or checks anything, so
 * totalPrice is kept exactly as supplied and is not derived from the goods list. Status and
 * terminalType are stored without range checks. Times are plain strings in whatever format the
 * caller uses.
 */
package cn.jalsavel.model;

import java.util.List;

/**
 * 电商订单模型类
 */
public class KsEco {

    private String orderNo;         //订单编号
    private String addTime;         //订单时间
    private String recName;         //收货人
    private String recAddress;      //收货地址
    private String recPhone;        //收货电话
    private String payWay;          //支付方式
    private String payTime;         //支付时间
    private String distributeWay;   //配送方式
    /**
     * An int status is 0 when neither the constructor nor the setter has set it.
     */
    private int status;             //订单状态
    private String remark;          //备注
    private float totalPrice;       //总价格
    /**
     * The list reference is stored as given, so later changes to the caller's list show up through
     * getGoods.
     */
    private List<KsEcg> goods;  //所购商品列表
    /**
     * Kept as a String although its codes are numbers, so comparisons must use string values such
     * as "2".
     */
    private String terminalType; //设备类型,1:电脑,2:手机,3:微信,4:支付宝


    /**
     * Leaves every reference null, status 0 and totalPrice 0.
     */
    public KsEco() {}

    /**
     * Parameter order differs from field order: goods and terminalType come before totalPrice,
     * which is last, so positional calls must follow this signature.
     */
    public KsEco(String orderNo, String addTime, String recName, String recAddress, String recPhone, String payWay, String payTime, String distributeWay, int status,
                 String remark, List<KsEcg> goods, String terminalType, float totalPrice){
        this.orderNo = orderNo;
        this.addTime = addTime;
        this.recName = recName;
        this.recAddress = recAddress;
        this.recPhone = recPhone;
        this.payWay = payWay;
        this.payTime = payTime;
        this.distributeWay = distributeWay;
        this.status = status;
        this.remark = remark;
        this.goods = goods;
        this.terminalType = terminalType;
        this.totalPrice = totalPrice;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getDistributeWay() {
        return distributeWay;
    }

    public List<KsEcg> getGoods() {
        return goods;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getRecAddress() {
        return recAddress;
    }

    public String getRecName() {
        return recName;
    }

    public String getRecPhone() {
        return recPhone;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setDistributeWay(String distributeWay) {
        this.distributeWay = distributeWay;
    }

    /**
     * Replaces the held list reference; it does not copy the list or merge it with the previous
     * one.
     */
    public void setGoods(List<KsEcg> goods) {
        this.goods = goods;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setRecAddress(String recAddress) {
        this.recAddress = recAddress;
    }

    public void setRecName(String recName) {
        this.recName = recName;
    }

    public void setRecPhone(String recPhone) {
        this.recPhone = recPhone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }
}
