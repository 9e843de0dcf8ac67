/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 lowercase hex characters.
 */
package cn.jalsavel.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5摘要（32位小写十六进制）
 */
public class MD5 {

    public static String MD5Encode(String origin) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(origin.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned, so byte -1 prints as "ff"; %02x pads
                // small values, so 10 prints as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any exception, including a null origin failing in getBytes, gives an empty string.
            return "";
        }
    }
}
