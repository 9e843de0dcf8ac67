/*
 * Single no-argument callback method that the caller invokes to trigger a payment.
 */
package com.cs.csgamesdk.util.listener;

public interface IPayListener {
    void pay();
}
