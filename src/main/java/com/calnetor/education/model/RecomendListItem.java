/*
 * One row type serves both kinds of recommendation: a caller fills either the group_* fields or
 * the user fields through setters, and the other set stays unset. Readers should check which set
 * is present, for example a non-null group_name, before binding. Every field has a setter, but
 * only group_num, group_name, group_avatar, uid, nickname, account and avatar can be read back.
 * The rest, such as introduction, identity, friend_num, area2, is_recom, praise_num and specialty,
 * are stored with no reader in this class.
 */
package com.calnetor.education.model;

/**
 * 推荐列表的一行：群组（group_*）或用户（uid、nickname、avatar、account ...）
 */
public class RecomendListItem {
    private String group_num;
    private String group_name;
    private String group_avatar;
    private String introduction;
    /**
     * id and uid are separate values; only uid has a getter, so code that needs a user row's
     * identity reads uid.
     */
    private String id;
    private String uid;
    private String identity;
    private String friend_num;
    private String nickname;
    private String area2;
    private String is_recom;
    /**
     * account can be read back through getAccount, unlike area2, is_recom and praise_num beside
     * it.
     */
    private String account;
    private String praise_num;
    private String avatar;
    private String specialty;

    public String getGroup_num() {
        return group_num;
    }

    public void setGroup_num(String group_num) {
        this.group_num = group_num;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_avatar() {
        return group_avatar;
    }

    public void setGroup_avatar(String group_avatar) {
        this.group_avatar = group_avatar;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setFriend_num(String friend_num) {
        this.friend_num = friend_num;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setArea2(String area2) {
        this.area2 = area2;
    }

    public void setIs_recom(String is_recom) {
        this.is_recom = is_recom;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }
}
