/*
 * Turns the task home page JSON payload into one shared IndexInfo holding an activity record, a
 * block of display texts and a list of tasks. parseInfo reads the payload top-down, builds the
 * three nested beans, converts the server's date strings through dateToStamp and its second counts
 * to milliseconds, then stores everything in the object returned by getInstance. Because that
 * object is shared, each parse replaces the fields seen by every holder of an earlier result.
 */
package com.cs.csgamesdk.hb.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 *    Desc: 任务首页启动数据
 */
public class IndexInfo {
    /**
     * Single shared object, created lazily by getInstance and overwritten by every parseInfo call.
     */
    private static IndexInfo instance;

    private ActivityBean activity;
    private CommonBean common;
    private List<TasksBean> tasks;
    /**
     * time, createRoleTime and endTime hold milliseconds, set by parseInfo from second counts in
     * the payload; each is 0 when its key is absent.
     */
    private long time;
    private long createRoleTime;
    private long endTime;

    /**
     * Creates the object on the first call and returns that same one afterwards; there is no
     * reset, so the fields keep the values of the last parse.
     */
    public static IndexInfo getInstance(){
        if(instance==null){
            instance = new IndexInfo();
        }
        return instance;
    }

    /**
     * Fills and returns the shared instance rather than a new object, so a caller keeping the
     * result sees it change on the next parse. The 'activity' and 'common' objects are read
     * without a null check, so data must contain both; 'tasks' may be absent or empty, which gives
     * an empty list.
     */
    public static IndexInfo parseInfo(JSONObject data){
        JSONObject activityTag = data.optJSONObject("activity");
        ActivityBean activityBean = new ActivityBean();
        activityBean.setId(activityTag.optInt("id"));
        activityBean.setTitle(activityTag.optString("title"));
        activityBean.setGamePid(activityTag.optInt("game_pid"));
        // Date strings become epoch milliseconds in the device's default time zone; a missing key
        // reads as optString's empty string, which dateToStamp turns into 0.
        activityBean.setStartAt(dateToStamp(activityTag.optString("start_at")));
        activityBean.setEndAt(dateToStamp(activityTag.optString("end_at")));
        activityBean.setCreateRoleAt(dateToStamp(activityTag.optString("create_role_at")));
        activityBean.setDays(activityTag.optInt("days"));
        activityBean.setSort(activityTag.optInt("sort"));
        activityBean.setDescription(activityTag.optString("description"));

        JSONObject commonTag = data.optJSONObject("common");
        CommonBean commonBean = new CommonBean();
        commonBean.setAwardPool(commonTag.optString("award_pool"));
        commonBean.setActivityTitle(commonTag.optString("activity_title"));
        commonBean.setActivityDesc(commonTag.optString("activity_desc"));
        commonBean.setTaskDesc(commonTag.optString("task_desc"));
        commonBean.setWidthdrawDesc(commonTag.optString("widthdraw_desc"));
        commonBean.setFocusDesc(commonTag.optString("focus_desc"));
        commonBean.setShareDesc(commonTag.optString("share_desc"));

        // The list is created before the check below, so getTasks returns a list, possibly empty,
        // after any completed parse.
        List<TasksBean> tasks = new ArrayList<>();
        // Tasks arrive as an object keyed by index strings, not as a JSON array.
        JSONObject tasksTag = data.optJSONObject("tasks");
        if(tasksTag!=null && tasksTag.length()>0){
            // Keys are looked up as "0", "1", ... up to length()-1, so they must run consecutively
            // from "0"; for example {"0":{...},"1":{...}} has length 2 and yields two beans in key
            // order.
            for(int i=0;i<tasksTag.length();i++){
                JSONObject task = tasksTag.optJSONObject(String.valueOf(i));
                TasksBean tasksBean = new TasksBean();
                tasksBean.setTaskId(task.optInt("id"));
                tasksBean.setTitle(task.optString("title"));
                tasksBean.setConditionKey(task.optString("condition_key"));
                tasksBean.setDescription(task.optString("description"));
                // Only the first award, under key "0", is copied into the bean, and any further
                // awards are ignored. A missing awards object or first award is replaced by an
                // empty JSONObject, so the ids and type become 0, award_value becomes "", config
                // becomes null and both timestamps become 0.
                JSONObject awards = task.optJSONObject("awards");
                JSONObject award = awards == null ? null : awards.optJSONObject("0");
                if(award == null){
                    award = new JSONObject();
                }
                tasksBean.setAwardsId(award.optInt("id"));
                tasksBean.setAwardsActivityId(award.optInt("activity_id"));
                tasksBean.setAwardsTaskId(award.optInt("task_id"));
                tasksBean.setAwaradsType(award.optInt("type"));
                tasksBean.setAwardValue(award.optString("award_value"));
                tasksBean.setAwaradsConfig(award.optJSONObject("config"));
                // created_at and updated_at are read from the award, not from the task.
                tasksBean.setCreatedAt(dateToStamp(award.optString("created_at")));
                tasksBean.setUpdatedAt(dateToStamp(award.optString("updated_at")));
                tasks.add(tasksBean);
            }
        }
        // Writes into the singleton, so the beans and task list replace whatever an earlier parse
        // stored.
        IndexInfo indexInfo = getInstance();
        indexInfo.setActivity(activityBean);
        indexInfo.setCommon(commonBean);
        indexInfo.setTasks(tasks);
        // Payload values are seconds, and multiplying by 1000 gives milliseconds, so 60 becomes
        // 60000. A missing key reads as 0 and stays 0.
        indexInfo.setCreateRoleTime(data.optLong("create_role_time")*1000L);
        indexInfo.setEndTime(data.optLong("end_time")*1000L);
        indexInfo.setTime(data.optLong("time")*1000L);
        return indexInfo;
    }


    public ActivityBean getActivity() {
        return activity;
    }

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    public CommonBean getCommon() {
        return common;
    }

    public void setCommon(CommonBean common) {
        this.common = common;
    }

    public List<TasksBean> getTasks() {
        return tasks;
    }

    public void setTasks(List<TasksBean> tasks) {
        this.tasks = tasks;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getCreateRoleTime() {
        return createRoleTime;
    }

    public void setCreateRoleTime(long createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Activity header taken from the 'activity' object; startAt, endAt and createRoleAt are epoch
     * milliseconds, or 0 when the string could not be parsed.
     */
    public static class ActivityBean {
        private int id;
        private String title;
        private int gamePid;
        private long startAt;
        private long endAt;
        private long createRoleAt;
        private int days;
        private int sort;
        private String description;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getGamePid() {
            return gamePid;
        }

        public void setGamePid(int gamePid) {
            this.gamePid = gamePid;
        }

        public long getStartAt() {
            return startAt;
        }

        public void setStartAt(long startAt) {
            this.startAt = startAt;
        }

        public long getEndAt() {
            return endAt;
        }

        public void setEndAt(long endAt) {
            this.endAt = endAt;
        }

        public long getCreateRoleAt() {
            return createRoleAt;
        }

        public void setCreateRoleAt(long createRoleAt) {
            this.createRoleAt = createRoleAt;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }


    /**
     * Display texts from the 'common' object, each copied as a string; absent keys become empty
     * strings.
     */
    public static class CommonBean{
        private String awardPool;
        private String activityTitle;
        private String activityDesc;
        private String taskDesc;
        private String widthdrawDesc;
        private String focusDesc;
        private String shareDesc;

        public String getActivityTitle() {
            return activityTitle;
        }

        public void setActivityTitle(String activityTitle) {
            this.activityTitle = activityTitle;
        }

        public String getAwardPool() {
            return awardPool;
        }

        public void setAwardPool(String awardPool) {
            this.awardPool = awardPool;
        }

        public String getActivityDesc() {
            return activityDesc;
        }

        public void setActivityDesc(String activityDesc) {
            this.activityDesc = activityDesc;
        }

        public String getTaskDesc() {
            return taskDesc;
        }

        public void setTaskDesc(String taskDesc) {
            this.taskDesc = taskDesc;
        }

        public String getWidthdrawDesc() {
            return widthdrawDesc;
        }

        public void setWidthdrawDesc(String widthdrawDesc) {
            this.widthdrawDesc = widthdrawDesc;
        }

        public String getFocusDesc() {
            return focusDesc;
        }

        public void setFocusDesc(String focusDesc) {
            this.focusDesc = focusDesc;
        }

        public String getShareDesc() {
            return shareDesc;
        }

        public void setShareDesc(String shareDesc) {
            this.shareDesc = shareDesc;
        }
    }

    /**
     * One task flattened together with the fields of its first award: the awards* fields,
     * awardValue, awaradsConfig, createdAt and updatedAt all describe that award.
     */
    public static class TasksBean {
        private int taskId;
        private String title;
        private String conditionKey;
        private String description;
        private int awardsId;
        private int awardsActivityId;
        private int awardsTaskId;
        private int awaradsType;
        private String awardValue;
        /**
         * Raw 'config' object of the award, stored as returned by optJSONObject; null when the
         * award has none.
         */
        private JSONObject awaradsConfig;
        private long createdAt;
        private long updatedAt;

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

        public String getConditionKey() {
            return conditionKey;
        }

        public void setConditionKey(String conditionKey) {
            this.conditionKey = conditionKey;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getAwardsId() {
            return awardsId;
        }

        public void setAwardsId(int awardsId) {
            this.awardsId = awardsId;
        }

        public int getAwardsActivityId() {
            return awardsActivityId;
        }

        public void setAwardsActivityId(int awardsActivityId) {
            this.awardsActivityId = awardsActivityId;
        }

        public int getAwardsTaskId() {
            return awardsTaskId;
        }

        public void setAwardsTaskId(int awardsTaskId) {
            this.awardsTaskId = awardsTaskId;
        }

        public int getAwaradsType() {
            return awaradsType;
        }

        public void setAwaradsType(int awaradsType) {
            this.awaradsType = awaradsType;
        }

        public String getAwardValue() {
            return awardValue;
        }

        public void setAwardValue(String awardValue) {
            this.awardValue = awardValue;
        }

        public JSONObject getAwaradsConfig() {
            return awaradsConfig;
        }

        public void setAwaradsConfig(JSONObject awaradsConfig) {
            this.awaradsConfig = awaradsConfig;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public long getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(long updatedAt) {
            this.updatedAt = updatedAt;
        }
    }

    /**
     * Parses text of the form yyyy-MM-dd HH:mm:ss in the device's default time zone and returns
     * milliseconds since the epoch. A new formatter is built on each call because SimpleDateFormat
     * keeps parse state and is not thread-safe. A ParseException is printed and caught, never
     * passed to the caller.
     */
    public static long dateToStamp(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // unparseable or missing dates yield 0
        return date != null ? date.getTime() : 0L;
    }


}
