/*
 * Friend entry with mutable fields for list display and selection; selected and isDefault are
 * plain flags that start false.
 */
package com.calnetor.education.model;

/**
 * 好友；header 是通讯录里的首字母
 */
public class FriendModel implements Comparable<FriendModel> {
    private String id;
    private String header;
    private String avatar;
    private String remark;
    private String hx_id;
    private String pinyin;
    private boolean selected;
    private boolean isDefault;
    /**
     * mobile has no setter and is read through getPhoneNumber().
     */
    private String mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHx_id() {
        return hx_id;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setHx_id(String hx_id) {
        this.hx_id = hx_id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getPhoneNumber() {
        return mobile;
    }

    /** 按首字母排序 */
    @Override
    public int compareTo(FriendModel another) {
        // Both headers must be non-null, or this throws NullPointerException. Ordering is by
        // UTF-16 code unit, so "A" sorts before "B" and "Z" before "a".
        return header.compareTo(another.header);
    }
}
