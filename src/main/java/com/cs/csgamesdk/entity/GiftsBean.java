/*
 * Gift entries and their parsing from a server JSON object. parseGifts walks the keys "0", "1", …
 * in order and keeps only the gifts that isEffective accepts. It copies their fields into new
 * GiftsBean objects and hands any ext_type 1 gift to the RealNameSwitch singleton as the bind
 * gift. Fields start as empty strings and type 0, so a fresh bean holds no nulls.
 */
package com.cs.csgamesdk.entity;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包实体类。
 *
 */
public class GiftsBean {
    //礼包图标
    private String iconUrl = "";
    //礼包名称
    private String title = "";
    //礼包描述
    private String description = "";
    //礼包激活码
    private String giftCode = "";
    //礼包id
    private String giftId = "";
    //礼包获取方式
    private String obtainGiftMethod = "";
    //0：普通礼包 1：实名礼包
    private int giftType = 0;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public String getObtainGiftMethod() {
        return obtainGiftMethod;
    }

    public void setObtainGiftMethod(String obtainGiftMethod) {
        this.obtainGiftMethod = obtainGiftMethod;
    }

    /**
     * Expects consecutive string keys from "0" to length-1; e.g. {"0":{…},"1":{…}} gives two
     * passes, and a missing key or a non-object value throws JSONException, so no list is
     * returned.
     */
    public static List<GiftsBean> parseGifts(JSONObject datas) throws JSONException {
        List<GiftsBean> bean = new ArrayList<GiftsBean>();
        for (int i = 0; i < datas.length(); i++) {
            JSONObject data = datas.getJSONObject(String.valueOf(i));
            if (isEffective(data)) {
                GiftsBean cell = new GiftsBean();
                cell.setIconUrl(data.optString("icon_url"));
                cell.setGiftId(data.optString("id"));
                cell.setTitle(data.optString("title"));
                cell.setDescription(data.optString("description"));
                cell.setGiftCode(data.optString("card_code"));
                cell.setGiftType(data.optInt("ext_type"));
                cell.setObtainGiftMethod(data.optString("get_method"));
                bean.add(cell);
                // Each ext_type 1 gift overwrites the bind gift, so when there are several, the
                // last one in key order is kept.
                if (data.optInt("ext_type") == 1) {
                    RealNameSwitch.getInstance().setBindGift(cell);
                }
            }
        }
        return bean;
    }

    /**
     * A gift that already has a card_code is always effective. Without one it needs the current
     * time inside [start_at, end_at] and last_rate above 0, and a missing last_rate counts as 0.
     */
    private static boolean isEffective(JSONObject data) {
        boolean isEffective = true;
        String code = data.optString("card_code");
        if (TextUtils.isEmpty(code)) {
            long nowtime = System.currentTimeMillis();
            long starttime = dateToStamp(data.optString("start_at"));
            // A missing or unparsable date becomes 0, so a bad start_at never blocks a gift while
            // a bad end_at always makes it ineffective.
            long endtime = dateToStamp(data.optString("end_at"));
            double last_rate = data.optDouble("last_rate", 0);
            if (nowtime < starttime || nowtime > endtime || last_rate <= 0) {
                Log.d("4366", "该礼包无效 --- " + data.optString("id"));
                isEffective = false;
            }
        }
        return isEffective;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone; on failure it logs the stack
     * trace and returns 0.
     */
    private static long dateToStamp(String str) {
        long timestamp = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timestamp = date != null ? date.getTime() : 0;
        return timestamp;
    }


}
