/*
 * Mutable blocked-user record with a getter and setter per field. uid and hxid are separate
 * identifiers, and no field is derived from another.
 */
package com.calnetor.education.model;

/**
 * 黑名单中的用户
 */
public class BlackModel {
    private String uid;
    private String nickname;
    private String avatar;
    /**
     * header is whatever string the caller sets; this class does not compute it from nickname.
     */
    private String header;
    private String hxid;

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

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getHxid() {
        return hxid;
    }

    public void setHxid(String hxid) {
        this.hxid = hxid;
    }
}
