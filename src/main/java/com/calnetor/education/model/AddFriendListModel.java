/*
 * Read-only group pairing a type code with its matched users; data stays null unless filled.
 */
package com.calnetor.education.model;

import java.util.List;

/**
 * 搜索好友结果的一组；type "1" 按手机号找到，"2" 按易成长号找到
 */
public class AddFriendListModel {
    private String type;
    private List<AddFriendModel> data;

    public String getType() {
        return type;
    }

    public List<AddFriendModel> getData() {
        return data;
    }
}
