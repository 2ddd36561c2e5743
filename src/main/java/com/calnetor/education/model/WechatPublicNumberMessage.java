/*
 * Article entry filled through setters; id can be set but has no getter, so only title and cover
 * are read back.
 */
package com.calnetor.education.model;

/**
 * 公众号消息里的一篇文章：标题和封面
 */
public class WechatPublicNumberMessage {
    private String id;
    private String title;
    private String cover;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
