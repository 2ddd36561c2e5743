/*
 * Friend-request row with a getter and setter for every field except header, which can be set but
 * has no getter here. is_allow stays a string, so test it with "1".equals(...), which also treats
 * a null value as not yet handled rather than throwing.
 */
package com.calnetor.education.model;

/**
 * 好友申请；msg 是验证留言，is_allow "1" 已同意，"0" 待处理
 */
public class NewFriendModel {
    private String uid;
    private String avatar;
    private String nickname;
    private String msg;
    private String is_allow;
    private String header;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getIs_allow() {
        return is_allow;
    }

    public void setIs_allow(String is_allow) {
        this.is_allow = is_allow;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
