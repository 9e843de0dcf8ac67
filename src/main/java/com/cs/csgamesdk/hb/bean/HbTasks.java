/*
 * Represents one reward task and turns a server JSON object of tasks into a list ordered by its
 * sort field. parseTasks builds one HbTasks per entry keyed "0", "1", and so on. It copies the
 * text fields, converts end_time to milliseconds and takes only the first award. It then sorts the
 * list with the highest sort first.
 */
package com.cs.csgamesdk.hb.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class HbTasks {
    private String title;
    private String description;
    private int taskType;
    private int procStatus;
    private int awardType;
    private int taskId;
    private int sort;
    private long endTime;
    private String awardValue;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getProcStatus() {
        return procStatus;
    }

    public void setProcStatus(int procStatus) {
        this.procStatus = procStatus;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getAwardType() {
        return awardType;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    public String getAwardValue() {
        return awardValue;
    }

    public void setAwardValue(String awardValue) {
        this.awardValue = awardValue;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Entries must be keyed consecutively from "0", and each must hold an awards object with a "0"
     * entry, because neither lookup is null-checked. A missing scalar key becomes 0 or an empty
     * string.
     */
    public static List<HbTasks> parseTasks(JSONObject taskObject) {
        List<HbTasks> tasksList = new ArrayList<>();
        for (int i = 0; i < taskObject.length(); i++) {
            JSONObject jo = taskObject.optJSONObject(String.valueOf(i));
            HbTasks task = new HbTasks();
            task.setTitle(jo.optString("title"));
            task.setTaskType(jo.optInt("task_type"));
            task.setDescription(jo.optString("description"));
            task.setProcStatus(jo.optInt("proc_status"));
            task.setTaskId(jo.optInt("id"));
            task.setSort(jo.optInt("sort"));
            // end_time arrives in seconds and is stored in milliseconds, so 60 becomes 60000; a
            // missing value stays 0.
            task.setEndTime(jo.optLong("end_time") * 1000L);
            task.setAwardType(jo.optJSONObject("awards").optJSONObject("0").optInt("type"));
            task.setAwardValue(jo.optJSONObject("awards").optJSONObject("0").optString("award_value"));
            tasksList.add(task);
        }
        // 按 sort 从大到小排序
        Collections.sort(tasksList, new Comparator<HbTasks>() {
            @Override
            public int compare(HbTasks first, HbTasks second) {
                // Sorts in descending order, so sort values 1, 5, 3 come out as 5, 3, 1.
                // Collections.sort is stable, so tasks with equal sort values keep their parse
                // order.
                return second.getSort() - first.getSort();
            }
        });
        return tasksList;
    }

}
