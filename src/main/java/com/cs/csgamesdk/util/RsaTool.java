/*
 * Encrypts a string with a built-in RSA public key using PKCS#1 v1.5 padding. The UTF-8 bytes are
 * split into chunks, each chunk is encrypted separately, and the cipher blocks are joined and
 * returned as one Base64 string without line breaks. Any failure returns an empty string.
 */
package com.cs.csgamesdk.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密请求参数：公钥加密，明文按 117 字节分段，密文拼接后 Base64
 */
public class RsaTool {

    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCn0hibSrGaITTgPme0N/HbT5pJ+dh3geX2CQww6Vze5CY21n2cWNKYepk+8LcES5rlb80w+r1WZkFY1WxGO+cGOoqEdOddCn5038kokV1jpcEqg1dAby+wNf92Iofo+jlCq1pmBwbW/9QPwzB+jzpNATcBD4PntQLEw8u3QqpU9QIDAQAB";

    /**
     * PKCS#1 v1.5 padding takes 11 bytes of each block, so a chunk cannot be larger than the key's
     * modulus length minus 11.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    public static String encrypt(String plain) {
        try {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
            // The key string is an X.509 SubjectPublicKeyInfo structure, which is why
            // X509EncodedKeySpec is used.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = plain.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A 250-byte plaintext is split into chunks of 117, 117 and 16 bytes, giving three
            // cipher blocks back to back.
            for (int offset = 0; offset < data.length; offset += MAX_ENCRYPT_BLOCK) {
                out.write(cipher.doFinal(data, offset, Math.min(MAX_ENCRYPT_BLOCK, data.length - offset)));
            }
            // NO_WRAP keeps the output on one line so it can go directly into a request parameter.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
