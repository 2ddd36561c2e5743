/*
 * Read-only user profile except is_friend, which has the only setter and so is the only value code
 * can change after loading. The class is Serializable, so the whole profile, album list included,
 * can be passed in an Intent. Every flag is a string; test it with "1".equals(flag), which also
 * treats a missing flag as off rather than throwing.
 */
package com.calnetor.education.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户资料（user/info 的 data）：sex "1" 男 "2" 女，name 是易成长号，identity "1"-"5"，
 * code 是二维码图片地址；is_* 标志为 "0"/"1"；album_list 是相册最近的图片地址
 */
public class UserDetailsModel implements Serializable {
    private String id;
    private String nickname;
    private String avatar;
    private String sex;
    private String name;
    private String identity;
    /**
     * area1 to area3 are kept as separate strings with no combined getter, so a display string has
     * to join them.
     */
    private String area1;
    private String area2;
    private String area3;
    private String address;
    private String signature;
    private String specialty;
    private String code;
    private String is_allow_view;
    private String is_validate;
    private String is_add_group;
    /**
     * Each is_* field below holds its own "0"/"1" value; none is derived from another, so each
     * must be read and tested separately.
     */
    private String is_recom_my;
    private String is_black;
    private String is_dynamicauth_my;
    private String is_dynamicauth_other;
    private String is_friend;
    private String remark;
    /**
     * getAlbum_list returns this list itself, not a copy; check it for null and for size before
     * indexing, since a reply without the key leaves it unset.
     */
    private List<String> album_list;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getName() {
        return name;
    }

    public String getIdentity() {
        return identity;
    }

    public String getArea1() {
        return area1;
    }

    public String getArea2() {
        return area2;
    }

    public String getArea3() {
        return area3;
    }

    public String getAddress() {
        return address;
    }

    public String getSignature() {
        return signature;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getCode() {
        return code;
    }

    public String getIs_allow_view() {
        return is_allow_view;
    }

    public String getIs_validate() {
        return is_validate;
    }

    public String getIs_add_group() {
        return is_add_group;
    }

    public String getIs_recom_my() {
        return is_recom_my;
    }

    public String getIs_black() {
        return is_black;
    }

    public String getIs_dynamicauth_my() {
        return is_dynamicauth_my;
    }

    public String getIs_dynamicauth_other() {
        return is_dynamicauth_other;
    }

    public String getIs_friend() {
        return is_friend;
    }

    /**
     * Lets a screen mark the friendship locally, for example to "1", without fetching the profile
     * again.
     */
    public void setIs_friend(String is_friend) {
        this.is_friend = is_friend;
    }

    public String getRemark() {
        return remark;
    }

    public List<String> getAlbum_list() {
        return album_list;
    }
}
