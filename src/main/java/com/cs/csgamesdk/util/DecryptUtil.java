/*
 * Turns a Base64 configuration value into trimmed UTF-8 text. Empty input gives an empty string,
 * and input that fails Base64 decoding gives the literal text "null".
 */
package com.cs.csgamesdk.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 解码 assets/sdk.properties 中的加密配置（Base64）
 */
public class DecryptUtil {

    /**
     * @return 明文；空串返回空串，无法解码时返回 "null"
     */
    public static String decrypt(String cipherText) {
        if (TextUtils.isEmpty(cipherText)) {
            return "";
        }
        try {
            // trim removes surrounding whitespace, such as a trailing newline, from the decoded
            // text.
            return new String(Base64.decode(cipherText, Base64.DEFAULT), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return "null";
        }
    }
}
