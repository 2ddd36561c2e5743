/*
 * Read-only article record. ActivityDetailModel extends it, so its private fields reach the
 * subclass only through these getters, and a field added here also shows up in activity details.
 */
package com.calnetor.education.model;

/**
 * 文章详情（publicUser/articleDetail 的 data）
 */
public class ArticleDetail {
    private String id;
    private String title;
    private String content;
    private String image;
    private String url;
    private String public_user_id;
    private String type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getPublic_user_id() {
        return public_user_id;
    }

    public String getType() {
        return type;
    }
}
