/*
 * Read-only profile of an account. is_attention and type are string codes compared with equals,
 * and teacher stays null when not provided, so check it before iterating.
 */
package com.calnetor.education.model;

import java.util.List;

/**
 * 公众号（幼儿园）资料；is_attention "1" 表示已关注，type "2" 时带老师列表
 */
public class KinderGardenDetailEntitiy {
    private String is_attention;
    private String avatar;
    private String name;
    private String number;
    private String introduce;
    private String address;
    private String type;
    private List<TeacherEntity> teacher;

    public String getIs_attention() {
        return is_attention;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }

    public List<TeacherEntity> getTeacher() {
        return teacher;
    }
}
