/*
 * Callback whose success carries a phone string; fail takes no arguments.
 */
package com.cs.csgamesdk.util.listener;

public interface IBindPhoneListener {
    void success(String phone);

    void fail();
}
