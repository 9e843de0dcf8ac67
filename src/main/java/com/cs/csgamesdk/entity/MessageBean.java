/*
 * Message center article with id, title, time and picture URL, plus a parser that reads articles
 * from an object keyed by index strings.
 */
package com.cs.csgamesdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心的文章
 */
public class MessageBean {

    private int id;
    private String title;
    private String time;
    private String picUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * @param data 以 "0"、"1"... 为键的文章
     */
    public static List<MessageBean> parseArticles(JSONObject data) throws JSONException {
        List<MessageBean> beans = new ArrayList<>();
        // Reads keys "0" to length - 1 in order, so the list keeps the index order.
        for (int i = 0; i < data.length(); i++) {
            // getJSONObject throws JSONException when a key in that range is missing or not an
            // object, so one gap fails the whole parse.
            JSONObject object = data.getJSONObject(String.valueOf(i));
            MessageBean bean = new MessageBean();
            // The opt calls give 0 or "" for missing fields instead of throwing.
            bean.setId(object.optInt("id"));
            bean.setTitle(object.optString("title"));
            bean.setTime(object.optString("time"));
            bean.setPicUrl(object.optString("pic_url"));
            beans.add(bean);
        }
        return beans;
    }
}
