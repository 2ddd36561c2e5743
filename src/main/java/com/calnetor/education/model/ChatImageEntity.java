/*
 * Mutable pairing of one date string with its image URLs. The setter stores the given list
 * reference, and the field stays null until setImageUrlList is called.
 */
package com.calnetor.education.model;

import java.util.List;

/**
 * 聊天图片里的一天：日期（yyyy-MM-dd）和这天的图片地址
 */
public class ChatImageEntity {
    private String date;
    private List<String> imageUrlList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }
}
