package com.calnetor.education.model;

/**
 * 活动详情（found/activitydetail 的 data）；enrollState 为 "1" 时可报名
 */
public class ActivityDetailModel {
    private String id;
    private String title;
    private String content;
    private String image;
    private String url;
    private String public_user_id;
    private String type;
    private String enrollState;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getPublic_user_id() {
        return public_user_id;
    }

    public String getType() {
        return type;
    }

    public String getEnrollState() {
        return enrollState;
    }
}
