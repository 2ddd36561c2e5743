/*
 * Mutable FM episode record. Every field, including times, flags and counts, is a String with a
 * getter and setter, so nothing is parsed or range-checked here.
 */
package com.calnetor.education.model;

/**
 * 心灵FM的一期节目：日期、起止时间、是否进行中（is_start "1"）、主持人，点赞、排队、观看人数
 */
public class FmModel {
    private String id;
    private String day;
    /**
     * start_time and end_time are kept as given; the class checks neither their format nor that
     * start comes before end.
     */
    private String start_time;
    private String end_time;
    private String is_start;
    /**
     * uid, nickname and avatar describe the host and are set independently of each other.
     */
    private String uid;
    private String nickname;
    private String avatar;
    /**
     * The counts are strings, so an update means parsing, changing and writing back: "12" plus one
     * like is stored as "13" through setPraise_num.
     */
    private String praise_num;
    private String queue_num;
    private String watch_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getIs_start() {
        return is_start;
    }

    public void setIs_start(String is_start) {
        this.is_start = is_start;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getQueue_num() {
        return queue_num;
    }

    public void setQueue_num(String queue_num) {
        this.queue_num = queue_num;
    }

    public String getWatch_num() {
        return watch_num;
    }

    public void setWatch_num(String watch_num) {
        this.watch_num = watch_num;
    }
}
