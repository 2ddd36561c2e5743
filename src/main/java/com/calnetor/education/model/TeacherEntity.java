/*
 * Read-only teacher entry with getters for uid, nickname and avatar, all kept as strings.
 */
package com.calnetor.education.model;

/**
 * 公众号的老师；uid 是老师的用户 id
 */
public class TeacherEntity {
    private String uid;
    private String nickname;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
