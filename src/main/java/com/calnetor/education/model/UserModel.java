/*
 * Logged-in user record with a fixed serialVersionUID, so serialized copies still read back after
 * compatible field changes. Instances also get built by hand: the dynamic-auth list screen fills
 * only id, avatar and nickname, and leaves key, hxid and password unset.
 */
package com.calnetor.education.model;

import java.io.Serializable;

/**
 * 登录用户；password 是环信密码
 */
public class UserModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * Session key sent alongside the id on authenticated requests, as the dynamic-auth list load
     * does with getId and getKey.
     */
    private String key;
    private String name;
    private String hxid;
    private String password;
    private String avatar;
    private String nickname;
    /**
     * remark has a setter but no getter here, so it can be stored but not read back through this
     * class.
     */
    private String remark;
    /** 1 成长教练, 2 认证审核中, 3 可提交认证, 4 教师 (MyFragment) */
    private String is_auth;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getHxid() {
        return hxid;
    }

    public void setHxid(String hxid) {
        this.hxid = hxid;
    }

    public String getPassword() {
        return password;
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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIs_auth() {
        return is_auth;
    }

    public void setIs_auth(String is_auth) {
        this.is_auth = is_auth;
    }
}
