/*
 * Search-result user whose id, nickname and avatar are read-only, while is_friend and header can
 * be changed in place after parsing.
 */
package com.calnetor.education.model;

/**
 * 搜索到的用户；is_friend "1" 已是好友，header 是列表分组名
 */
public class AddFriendModel {
    private String id;
    private String nickname;
    private String avatar;
    private String is_friend;
    private String header;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * is_friend is a string, so test it with equals rather than ==.
     */
    public String getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(String is_friend) {
        this.is_friend = is_friend;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
