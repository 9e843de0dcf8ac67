/*
 * Formats money amounts and does two-decimal arithmetic on them with BigDecimal, truncating toward
 * zero rather than rounding.
 */
package com.cs.csgamesdk.hb.util;

import android.util.Log;

import java.math.BigDecimal;

/**
 * 金额计算工具类
 */
public class HbMoneyUtil {

    public static String toUsefullFloat(float value){
        // Going through String.valueOf keeps the short decimal form, so 3.456f is read as 3.456
        // rather than its long binary expansion. After truncation this returns "3.45", and 2.0f
        // returns "2.0".
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(value));
        return String.valueOf(bigDecimal.setScale(2,BigDecimal.ROUND_DOWN).floatValue());
    }


    /**
     * 加
     * @param value1 字符串
     * @param value2 字符串
     * @return 字符串
     */
    public static String add(String value1,String value2){
        BigDecimal b1 = new BigDecimal(value1);
        BigDecimal b2 = new BigDecimal(value2);
        // toString keeps the scale, so "1.005" plus "2" gives "3.00". Non-numeric input throws
        // NumberFormatException from the constructor.
        return b1.add(b2).setScale(2,BigDecimal.ROUND_DOWN).toString();
    }


    /**
     * 减
     * @param value1 字符串
     * @param value2 字符串
     * @return 字符串
     */
    public static String subtract(String value1,String value2){
        BigDecimal b1 = new BigDecimal(value1);
        BigDecimal b2 = new BigDecimal(value2);
        Log.d("hbsdk", "subtract: "+value1+"   "+value2);
        return b1.subtract(b2).setScale(2,BigDecimal.ROUND_DOWN).toString();
    }


    public static String doubleTrans(float value) {
        // Whole values lose their decimal part: 5.0f gives "5", while 5.5f gives "5.5".
        return Math.round(value) - value == 0 ? String.valueOf((long) value) :  String.valueOf(value);
    }

}
