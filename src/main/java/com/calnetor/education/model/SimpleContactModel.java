/*
 * Write-only pair: setters and no getters, filled once per contact before the list is uploaded.
 */
package com.calnetor.education.model;

/**
 * 上传给服务器的通讯录条目（JSON: mobile, name）
 */
public class SimpleContactModel {
    private String mobile;
    private String name;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }
}
