// Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp, not served): a built request, run by execute().
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Request;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Runs the request; a null callback gets the default one, which does nothing. */
    public void execute(Callback callback) {
        OkHttpUtils.getInstance().execute(request, callback);
    }
}
