/*
 * Stores the group name through a setter only; no getter reads it.
 */
package com.calnetor.education.model;

/**
 * 推荐的一个分组（群组 / 成长教练 / 达人），type 为分组名
 */
public class Recommend1 {
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
