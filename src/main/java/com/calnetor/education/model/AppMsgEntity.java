/*
 * Mutable message payload built by the sender. Every field, including the numeric source code, is
 * a String with a plain getter and setter, and nothing is validated.
 */
package com.calnetor.education.model;

/**
 * 分享给好友或群的应用消息内容；source 1 文章，2 活动，3 公众号名片，4 图片（imgUrl 为本地文件路径）
 */
public class AppMsgEntity {
    /**
     * Codes are strings such as "4", so compare them with equals; an unset source stays null.
     */
    private String source;
    /**
     * The class does not check this value against source; it holds whatever the caller sets.
     */
    private String imgUrl;
    private String title;
    private String content;
    private String url;
    private String public_user_id;
    private String contentId;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPublic_user_id() {
        return public_user_id;
    }

    public void setPublic_user_id(String public_user_id) {
        this.public_user_id = public_user_id;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
