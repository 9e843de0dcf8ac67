/*
 * Process-wide holder of one activity's details, filled by parseActivity from a server response
 * with an "activity" object, a "common" object and a "time" value. parseActivity writes into the
 * instance from getInstance and returns it, so every caller sees the latest parse. Fields it does
 * not set, such as errorMessage, keep their earlier values. currentTime takes the server's clock
 * only when it differs from the device clock by more than 20 seconds.
 */
package com.cs.csgamesdk.entity;

import com.cs.csgamesdk.hb.bean.HbUserDetailInfo;

import org.json.JSONObject;

public class HbActivityIndex {
    private static HbActivityIndex instance;
    private String errorMessage = "";
    private int activityId = 0;
    private String title = "";
    /**
     * Starts at 1 rather than 0 until a parse sets it.
     */
    private int gamePid = 1;
    private long startTime = 0;
    private long endTime = 0;
    private int sort = 0;
    private String description = "";
    private String awardPool = "";
    private String activityDesc = "";
    private String taskDesc = "";
    private String widthdrawDesc = "";
    private String focusDesc = "";
    private String shareDesc = "";
    /**
     * Device time at construction, kept until parseActivity or setCurrentTime replaces it.
     */
    private long currentTime = System.currentTimeMillis();


    /**
     * Created lazily on first call and then shared by parseActivity and every other caller.
     */
    public static HbActivityIndex getInstance() {
        if (instance == null) {
            instance = new HbActivityIndex();
        }
        return instance;
    }

    /**
     * Both "activity" and "common" must be present objects: optJSONObject returns null otherwise,
     * and the chained call throws NullPointerException after earlier fields have already been
     * overwritten. Missing members inside them fall back to 0 or "".
     */
    public static HbActivityIndex parseActivity(JSONObject data) {
        HbActivityIndex instance = HbActivityIndex.getInstance();
        instance.setActivityId(data.optJSONObject("activity").optInt("id"));
        instance.setTitle(data.optJSONObject("activity").optString("title"));
        instance.setGamePid(data.optJSONObject("activity").optInt("game_pid"));
        // Start and end timestamps come from HbUserDetailInfo.dateToStamp applied to the raw
        // strings.
        instance.setStartTime(HbUserDetailInfo.dateToStamp(data.optJSONObject("activity").optString("start_at")));
        instance.setEndTime(HbUserDetailInfo.dateToStamp(data.optJSONObject("activity").optString("end_at")));
        instance.setSort(data.optJSONObject("activity").optInt("sort"));
        instance.setDescription(data.optJSONObject("activity").optString("description"));
        instance.setAwardPool(data.optJSONObject("common").optString("award_pool"));
        instance.setActivityDesc(data.optJSONObject("common").optString("activity_desc"));
        instance.setTaskDesc(data.optJSONObject("common").optString("task_desc"));
        instance.setWidthdrawDesc(data.optJSONObject("common").optString("widthdraw_desc"));
        instance.setFocusDesc(data.optJSONObject("common").optString("focus_desc"));
        // "time" is in seconds, hence the multiplication by 1000. If the result lies more than
        // 20000 ms from the device clock, the server value is stored; otherwise the device time is
        // stored. For example, a server time 30 s behind the device is kept, and one 5 s behind is
        // not. A missing "time" reads as 0 and so also takes the first branch.
        long time = data.optLong("time") * 1000;
        if (Math.abs(time - System.currentTimeMillis()) > 20000) {
            instance.setCurrentTime(time);
        } else {
            instance.setCurrentTime(System.currentTimeMillis());
        }
        instance.setShareDesc(data.optJSONObject("common").optString("share_desc"));
        return instance;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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
