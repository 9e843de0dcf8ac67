/*
 * Callback delivering a list of HbTasks objects, or a bare failure signal.
 */
package com.cs.csgamesdk.util.listener;

import com.cs.csgamesdk.hb.bean.HbTasks;

import java.util.List;

public interface IHbTasksListener {
    void onSuccess(List<HbTasks> tasks);

    void onFailure();
}
