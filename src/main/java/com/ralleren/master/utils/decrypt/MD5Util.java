/*
 * Passes the string straight to the game SDK's MD5.getMD5 and returns its result.
 */
package com.ralleren.master.utils.decrypt;

import com.cs.csgamesdk.util.MD5;

public class MD5Util {

    /**
     * 32位小写MD5
     */
    public static String MD5Encode(String origin) {
        return MD5.getMD5(origin);
    }
}
