/*
 * Builds a URL query string from a map, encoding values with the given charset; keys are appended
 * as they are.
 */
package com.cs.csgamesdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 拼接 URL 参数
 */
public class HttpUtils {

    /**
     * @return k1=URLEncoder(v1)&k2=URLEncoder(v2)...
     */
    public static String getRequestData(Map<String, String> params, String encode) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value becomes an empty one, giving "key=".
                String value = entry.getValue() == null ? "" : entry.getValue();
                // URLEncoder turns a space into "+", so {a: "x y"} yields "a=x+y".
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, encode));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
