/*
 * Response holder for an article detail: a numeric code and a nested DataBean with content, title
 * and mtime, filled through setters.
 */
package com.cs.csgamesdk.entity;

/**
 * 文章详情返回
 */
public class ArticleDetail {

    /**
     * A primitive int, so it reads 0 until set.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an ArticleDetail instance.
     */
    public static class DataBean {
        private String content;
        private String title;
        /**
         * Kept as text; nothing here parses it.
         */
        private String mtime;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMtime() {
            return mtime;
        }

        public void setMtime(String mtime) {
            this.mtime = mtime;
        }
    }
}
