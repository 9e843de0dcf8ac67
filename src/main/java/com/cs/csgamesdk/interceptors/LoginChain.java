/*
 * Runs a list of interceptors in order. Each step gets a fresh chain one index further along and
 * decides whether the next step runs.
 */
package com.cs.csgamesdk.interceptors;

import android.util.Log;

import java.util.List;

public class LoginChain implements Interceptor.Chain {
    private int index;
    private List<Interceptor> interceptors;

    public LoginChain(int index, List<Interceptor> interceptors) {
        this.index = index;
        this.interceptors = interceptors;
    }

    @Override
    public void proceed() {
        if (index < interceptors.size()) {
            // Calling proceed twice on the same chain runs the same next interceptor twice.
            LoginChain chain = new LoginChain(index + 1, interceptors);
            Interceptor interceptor = interceptors.get(index);
            interceptor.intercept(chain);
        } else {
            Log.d("4366", "proceed: done");
        }
    }
}
