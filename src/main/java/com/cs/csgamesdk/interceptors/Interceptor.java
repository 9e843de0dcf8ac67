/*
 * A step in an ordered chain; it calls proceed to pass control onward.
 */
package com.cs.csgamesdk.interceptors;

public interface Interceptor {
    void intercept(Chain chain);

    interface Chain {
        void proceed();
    }
}
