/*
 * Read-only apart from header, which the caller assigns after matching. Test id with
 * TextUtils.isEmpty to spot an unregistered number, and compare is_friend with "1" as a string.
 */
package com.calnetor.education.model;

/**
 * 服务器对上传通讯录的匹配结果：name、mobile 是通讯录里的名字和号码；
 * 已注册的号码带用户 id、头像，is_friend "1" 已是好友；id 为空表示号码未注册
 */
public class ServerContactModel {
    private String id;
    private String name;
    private String mobile;
    private String avatar;
    private String is_friend;
    private String header;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIs_friend() {
        return is_friend;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
