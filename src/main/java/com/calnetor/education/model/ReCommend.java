/*
 * Response type extending BaseJson whose list of RecommendData sits in a field named data1 rather
 * than data.
 */
package com.calnetor.education.model;

import java.util.List;

public class ReCommend extends BaseJson {
    private List<RecommendData> data1;

    public List<RecommendData> getData1() {
        return data1;
    }

    public void setData1(List<RecommendData> data1) {
        this.data1 = data1;
    }
}
