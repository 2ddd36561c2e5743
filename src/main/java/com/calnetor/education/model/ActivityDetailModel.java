/*
 * Adds one read-only field, enrollState, to everything ArticleDetail already exposes.
 */
package com.calnetor.education.model;

/**
 * 活动详情（found/activitydetail 的 data）：与文章详情相同，另有 enrollState，为 "1" 时可报名
 */
public class ActivityDetailModel extends ArticleDetail {
    private String enrollState;

    public String getEnrollState() {
        return enrollState;
    }
}
