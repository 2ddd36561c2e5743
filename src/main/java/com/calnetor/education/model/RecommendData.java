/*
 * Extends BaseJson and adds a list of Recommend1 under the name dataList, returned by reference
 * from its getter.
 */
package com.calnetor.education.model;

import java.util.List;

public class RecommendData extends BaseJson {
    private List<Recommend1> dataList;


    public List<Recommend1> getDataList() {
        return dataList;
    }

    public void setDataList(List<Recommend1> dataList) {
        this.dataList = dataList;
    }
}
