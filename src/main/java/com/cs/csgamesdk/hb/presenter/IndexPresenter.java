/*
 * Drives the index screen by requesting activity data through IndexModelImpl. Depending on whether
 * the shared user details hold a role name, it then shows either the tasks that came with the
 * index data or a separately fetched task list. It also loads configuration and role choices and
 * binds a chosen role, parsing the bind response itself. Each result is handed to the view
 * returned by getView() from inside the request callbacks.
 */
package com.cs.csgamesdk.hb.presenter;

import android.content.Context;

import com.cs.csgamesdk.hb.bean.HbRoles;
import com.cs.csgamesdk.hb.bean.HbTasks;
import com.cs.csgamesdk.hb.bean.HbUserDetailInfo;
import com.cs.csgamesdk.hb.bean.IndexInfo;
import com.cs.csgamesdk.hb.contract.IndexContract;
import com.cs.csgamesdk.hb.model.IndexModelImpl;
import com.cs.csgamesdk.hb.model.WithdrawalModelImpl;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.listener.IHbDataListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexPresenter extends BasePresenter<IndexContract.IndexView> {

    /**
     * One model instance serves every request made by this presenter.
     */
    private IndexModelImpl indexModel = new IndexModelImpl();

    public void activityIndex(final Context context){

        indexModel.index(context, new IndexContract.TasksIndexCallback() {
            @Override
            public void indexCallback(IndexInfo indexInfo) {

                getView().indexSuccess(indexInfo);

                // An empty role name means no role is bound yet; a null name does not equal "" and
                // so takes the bound-role branch.
                if("".equals(HbUserDetailInfo.getInstance().getRoleName())){

                    getView().showNotBindTasks(indexInfo.getTasks());

                }else {

                    loadBindedTasks(context);

                }

            }

            @Override
            public void indexError(String errorMsg) {

                getView().indexError(errorMsg);

            }
        });

    }


    /**
     * Called only after a successful index load for a user with a role; it fetches the task list
     * and shows it as bound tasks.
     */
    private void loadBindedTasks(Context context){

        indexModel.tasksList(context, new IndexContract.TasksCallback() {
            @Override
            public void tasksCallback(List<HbTasks> tasksList) {

                getView().showBindedTasks(tasksList);

            }

            @Override
            public void tasksError(String message) {

                getView().showTaskErrorToast(message);

            }
        });

    }

    /**
     * Issues the same task-list request as loadBindedTasks but hands the result to the view's
     * refresh method instead.
     */
    public void refreshTasks(Context context){

        indexModel.tasksList(context, new IndexContract.TasksCallback() {
            @Override
            public void tasksCallback(List<HbTasks> tasksList) {

                getView().refreshTasks(tasksList);

            }

            @Override
            public void tasksError(String message) {

                getView().showTaskErrorToast(message);

            }
        });

    }

    public void config(Context context){

        indexModel.config(context, new IndexContract.ConfigCallback() {
            @Override
            public void configCallback() {

                getView().configSuccess();

            }
        });

    }

    public void getRolesData(Context context){

        indexModel.rolesList(context, new IndexContract.IHbRolesInfoCallback() {
            @Override
            public void rolesList(List<HbRoles> rolesList) {

                getView().showSpinnerDatas(rolesList);

            }
        });

    }

    public void bindRole(final Context context, HbRoles currentRole){

        indexModel.bindRole(context, currentRole, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject respJson = new JSONObject(json);
                    // optInt yields 0 when "code" is missing or not numeric, so such a response
                    // counts as a failure; only 1 is success.
                    int code = respJson.optInt("code");
                    if(code == 1){
                        // A successful bind is reported to the view only after the user details
                        // request also succeeds, so bindRoleSuccess fires after both requests
                        // complete.
                        WithdrawalModelImpl withdrawalModel = new WithdrawalModelImpl();
                        withdrawalModel.getDetails(context, new IHbDataListener<HbUserDetailInfo>() {
                            @Override
                            public void onSuccess(HbUserDetailInfo data) {

                                getView().bindRoleSuccess();

                            }
                        });
                    }else {
                        getView().bindRoleFail(respJson.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON is reported with a fixed message instead of a server
                    // message.
                    getView().bindRoleFail("参与活动失败");
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }
}
