/*
 * Single shared holder of three category ids used by the message center, set through setters and
 * read anywhere through getInstance.
 */
package com.cs.csgamesdk.entity;

/**
 * 消息中心的分类 id：攻略、活动、公告
 */
public class ArticleId {

    private static ArticleId instance;

    /**
     * Synchronized lazy creation gives one instance for the whole process.
     */
    public static synchronized ArticleId getInstance() {
        if (instance == null) {
            instance = new ArticleId();
        }
        return instance;
    }

    /**
     * Each id is a primitive int and reads 0 until its setter is called.
     */
    private int categoryId;
    private int activityId;
    private int noticeId;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }
}
