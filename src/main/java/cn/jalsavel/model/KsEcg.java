/*
 * Holds one product's data (number, name, price, photo, link, quantity, attribute) as a plain
 * mutable bean with no logic; KsEco carries these as the goods list of an order. The three
 * constructors fill more fields in turn, and every field a constructor skips keeps the Java
 * default, so callers must use the setters to fill anything the chosen constructor leaves out.
 */
package cn.jalsavel.model;

/**
 * 电商商品模型类
 */
public class KsEcg {

    private String goodsNo;         //商品编号
    private String goodsName;       //商品名称
    /**
     * Price is a float, so decimal amounts such as 0.1 are stored approximately; nothing here
     * rounds or validates it.
     */
    private float goodsPrice;        //商品价格
    private String goodsPhoto;      //商品相片
    private String goodsLinks;      //商品链接
    private int goodsNum;            //商品购买数量
    private String attribute; //商品属性



    /**
     * Leaves all strings null and goodsNum and goodsPrice at 0.
     */
    public KsEcg(){}

    /**
     * goodsLinks and attribute stay null and goodsNum stays 0 until their setters are called.
     */
    public KsEcg(String goodsNo, String goodsName, float goodsPrice, String goodsPhoto){
        this.goodsNo = goodsNo;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.goodsPhoto = goodsPhoto;
    }

    /**
     * Sets everything but goodsNum, which stays 0 until setGoodsNum is called.
     */
    public KsEcg(String goodsNo, String goodsName, float goodsPrice, String goodsPhoto, String goodsLinks, String attribute){
        this.goodsNo = goodsNo;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.goodsPhoto = goodsPhoto;
        this.goodsLinks = goodsLinks;
        this.attribute = attribute;
    }

    public KsEcg(String goodsNo, String goodsName, float goodsPrice, String goodsPhoto, String goodsLinks, int goodsNum, String attribute) {
        this.goodsNo = goodsNo;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.goodsPhoto = goodsPhoto;
        this.goodsLinks = goodsLinks;
        this.goodsNum = goodsNum;
        this.attribute = attribute;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getGoodsLinks() {
        return goodsLinks;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNo() {
        return goodsNo;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public String getGoodsPhoto() {
        return goodsPhoto;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setGoodsLinks(String goodsLinks) {
        this.goodsLinks = goodsLinks;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setGoodsPhoto(String goodsPhoto) {
        this.goodsPhoto = goodsPhoto;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

}
