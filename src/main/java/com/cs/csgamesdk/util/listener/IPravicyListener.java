/*
 * Callback with two no-argument outcomes: agree or refuse.
 */
package com.cs.csgamesdk.util.listener;

public interface IPravicyListener {
    void agree();

    void refuse();
}
