/*
 * Serializable holder for a list of strings, stored and returned by reference through its getter
 * and setter with no checks.
 */
package com.calnetor.education.chat;

import java.io.Serializable;
import java.util.List;

/*
* 群成员屏蔽消息约束类
* */
public class UnNotifierEntity implements Serializable{

    private List<String> unNotifierList;

    public List<String> getUnNotifierList() {
        return unNotifierList;
    }

    public void setUnNotifierList(List<String> unNotifierList) {
        this.unNotifierList = unNotifierList;
    }
}
