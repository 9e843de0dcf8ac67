/*
 * Model for the index screen: each method hands the presenter's context and callback straight to
 * the matching HbIndexRequest call, so results reach the presenter without passing through any
 * state held here.
 */
package com.cs.csgamesdk.hb.model;

import android.content.Context;

import com.cs.csgamesdk.hb.bean.HbRoles;
import com.cs.csgamesdk.hb.contract.IndexContract;
import com.cs.csgamesdk.hb.util.HbIndexRequest;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.listener.IHttpCallback;

public class IndexModelImpl implements IndexContract.IndexModel {


    @Override
    public void index(Context context, IndexContract.TasksIndexCallback callback) {

        HbIndexRequest.getActivityIndex(context,callback);

    }

    @Override
    public void tasksList(Context context, IndexContract.TasksCallback callback) {
        HbIndexRequest.getHbTasks(context,callback);
    }

    @Override
    public void config(Context context, IndexContract.ConfigCallback callback) {
        // Adapts the request's IHttpCallback to the contract's ConfigCallback: the response text
        // is dropped and only the fact of success is passed on.
        HbIndexRequest.configHb(context, new IHttpCallback() {
            @Override
            public void onSuccess(String msg) {

                callback.configCallback();

            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void rolesList(Context context, IndexContract.IHbRolesInfoCallback callback) {
        HbIndexRequest.getRolesList(context,callback);

    }

    @Override
    public void bindRole(Context context, HbRoles role, CSMasterHttpCallBack callBack) {

        // The caller's callback receives the raw bind response, and the caller parses it.
        HbIndexRequest.bindRole(context,role,callBack);

    }

}
