/*
 * Mutable group record in which every field has a getter and setter. All fields, counts and flags
 * included, are strings except son_arr, which is a list of UserModel.
 */
package com.calnetor.education.model;

import java.util.List;

/**
 * 群；group_num 是环信群号
 */
public class GroupModel {
    /**
     * id and group_num are separate fields; this class never derives one from the other.
     */
    private String id;
    private String group_num;
    private String group_name;
    private String group_avatar;
    /**
     * group_total is a string; parse it before comparing group sizes.
     */
    private String group_total;
    private String introduction;
    /**
     * isadmin is a string flag, so compare it with equals.
     */
    private String isadmin;
    private String nickname;
    private String group_code;
    private String g_recommendation;
    /**
     * son_arr stays null until it is set or parsed.
     */
    private List<UserModel> son_arr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getGroup_total() {
        return group_total;
    }

    public void setGroup_total(String group_total) {
        this.group_total = group_total;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getIsadmin() {
        return isadmin;
    }

    public void setIsadmin(String isadmin) {
        this.isadmin = isadmin;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGroup_code() {
        return group_code;
    }

    public void setGroup_code(String group_code) {
        this.group_code = group_code;
    }

    public String getG_recommendation() {
        return g_recommendation;
    }

    public void setG_recommendation(String g_recommendation) {
        this.g_recommendation = g_recommendation;
    }

    public List<UserModel> getSon_arr() {
        return son_arr;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show up here.
     */
    public void setSon_arr(List<UserModel> son_arr) {
        this.son_arr = son_arr;
    }
}
