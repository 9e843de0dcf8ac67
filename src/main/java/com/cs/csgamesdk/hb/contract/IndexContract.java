/*
 * Groups the interfaces that link the task home screen's model and view. IndexModel loads the
 * config, the index payload, the task list and the role list, and binds a role, each answering
 * through its own callback type. IndexView receives those results for display: index data as an
 * IndexInfo, tasks as HbTasks lists and roles as HbRoles lists.
 */
package com.cs.csgamesdk.hb.contract;

import android.content.Context;

import com.cs.csgamesdk.hb.bean.HbRoles;
import com.cs.csgamesdk.hb.bean.HbTasks;
import com.cs.csgamesdk.hb.bean.IndexInfo;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;

import java.util.List;

public class IndexContract {
    public interface TasksIndexCallback {
        void indexCallback(IndexInfo indexInfo);
        void indexError(String msg);
    }

    public interface ConfigCallback {
        void configCallback();
    }

    public interface TasksCallback {
        void tasksCallback(List<HbTasks> hbTasks);
        void tasksError(String msg);
    }

    public interface IHbRolesInfoCallback{
        void rolesList(List<HbRoles> rolesLists);
    }

    /**
     * Every method returns void and hands its result back only through the supplied callback;
     * bindRole uses the shared HTTP callback type instead of one declared here.
     */
    public interface IndexModel {
        void config(Context context,ConfigCallback configCallback);
        void index(Context context,TasksIndexCallback callback);
        void tasksList(Context context,TasksCallback callback);
        void rolesList(Context context,IHbRolesInfoCallback callback);
        void bindRole(Context context,HbRoles roles,CSMasterHttpCallBack callback);
    }

    public interface IndexView {

        void showSpinnerDatas(List<HbRoles> roles);

        void configSuccess();
        void indexSuccess(IndexInfo indexInfo);

        void indexError(String msg);

        void refreshTasks(List<HbTasks> hbTasks);

        void showBindedTasks(List<HbTasks> hbTasks);
        /**
         * Takes IndexInfo.TasksBean entries, the tasks parsed from the index payload, while
         * showBindedTasks takes HbTasks.
         */
        void showNotBindTasks(List<IndexInfo.TasksBean> tasksBeans);

        void showTaskErrorToast(String msg);

        void bindRoleSuccess();
        void bindRoleFail(String msg);
    }
}
