package com.cs.csgamesdk.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密 assets/sdk.properties 中的加密配置：Base64 的 AES/ECB/PKCS5Padding 密文
 */
public class DecryptUtil {

    private static final String KEY = "cs4366sdkconfkey";

    /**
     * @return 明文；空串返回空串，无法解密时返回 "null"
     */
    public static String decrypt(String cipherText) {
        if (TextUtils.isEmpty(cipherText)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return "null";
        }
    }
}
