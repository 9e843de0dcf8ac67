/*
 * Joins a parameter map into key=value pairs separated by &, leaving keys and values unencoded,
 * unlike the encoder inside HttpAsyncTask.
 */
package com.cs.csgamesdk.http;

import java.util.Map;

/**
 * 请求参数拼接
 */
public class HttpUtil {

    /**
     * @return k1=v1&k2=v2...（不编码）
     */
    public static String prepareParam(Map<String, Object> paramMap) {
        StringBuilder sb = new StringBuilder();
        if (paramMap == null) {
            return "";
        }
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values go through string concatenation, so a null value becomes null; {a=1, b=x y}
            // gives a=1&b=x y.
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
