/*
 * Posts the parameters from channel.buildParams(isLogin) to MasterHttp.URL_ACTIVE_GAME through a
 * new MasterAsyTask. It reports onSuccess(null) for any non-null body and onFailed(null) when
 * every attempt fails or the request is cancelled.
 */
package com.ralleren.master.http;

import com.ralleren.master.callback.MasterCallBack;
import com.ralleren.master.callback.MasterHttpCallBack;
import com.ralleren.master.entity.MasterActivationInfo;

/**
 * 激活/登录异步网络请求
 *
 */
public class MasterActivationTask {
    public static MasterActivationTask newInstance() {
        return new MasterActivationTask();
    }

    public void doRequest(final MasterActivationInfo channel, boolean isLogin, final MasterCallBack<MasterActivationInfo> callBack) {
        MasterAsyTask.newInstance().doPost(MasterHttp.URL_ACTIVE_GAME, channel.buildParams(isLogin), new MasterHttpCallBack() {

            @Override
            public void onResponse(String response) {
                // The body is not parsed, so success only means that an HTTP 200 body was read.
                callBack.onSuccess(null);
            }

            @Override
            public void onCancel() {
                callBack.onFailed(null);

            }
        });

    }

}
