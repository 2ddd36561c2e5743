/*
 * Read-only entry with id, title and cover, all strings with getters and no setters.
 */
package com.calnetor.education.model;

/**
 * 公众号消息中的一篇文章或活动
 */
public class PublicInfoItem {
    private String id;
    private String title;
    private String cover;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
