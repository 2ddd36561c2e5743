/*
 * Read-only activity record. ShareExerciseFragment sends getId() as the ACTIVITY_ID extra, and
 * activity_time is a string that must be parsed before it can become a date.
 */
package com.calnetor.education.model;

/**
 * 活动：列表行（found/activitylist、Found/ActivityInfoById）和轮播图（Found/UserPublicActivityList）共用；activity_time 为秒
 */
public class ExerciseModel {
    private String id;
    private String title;
    private String address;
    private String activity_time;
    private String cover;
    private String top_img;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getActivity_time() {
        return activity_time;
    }

    public String getCover() {
        return cover;
    }

    public String getTop_img() {
        return top_img;
    }
}
