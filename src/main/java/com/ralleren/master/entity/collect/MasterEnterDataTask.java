/*
 * Sends one activity report: doRequest builds the parameter map from a MasterEnterDataChannel and
 * posts it asynchronously to MasterHttp.URL_ENTER_DATA, only logging the response or the cancel.
 */
package com.ralleren.master.entity.collect;

import android.util.Log;

import com.ralleren.master.callback.MasterHttpCallBack;
import com.ralleren.master.http.MasterAsyTask;
import com.ralleren.master.http.MasterHttp;

public class MasterEnterDataTask {
    private MasterAsyTask task;

    public static MasterEnterDataTask newInstance() {
        return new MasterEnterDataTask();
    }

    /**
     * Returns at once; the outcome is only logged, so callers get no success or failure signal.
     */
    public void doRequest(MasterEnterDataChannel masterEnterDataChannel) {
        task = MasterAsyTask.newInstance();
        MasterAsyTask.newInstance().doPost(MasterHttp.URL_ENTER_DATA, masterEnterDataChannel.build(), new MasterHttpCallBack() {

            @Override
            public void onResponse(String response) {
                Log.e("tag", "统计数据成功：" + response);
            }

            @Override
            public void onCancel() {
                Log.e("tag", "统计数据失败");
            }
        });
    }
}
