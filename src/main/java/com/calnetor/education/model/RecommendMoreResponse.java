package com.calnetor.education.model;

import java.util.List;

/**
 * Holds a list of RecomendListItem; getData returns the stored list.
 */
public class RecommendMoreResponse extends BaseJson {
    private List<RecomendListItem> data;

    public List<RecomendListItem> getData() {
        return data;
    }

    public void setData(List<RecomendListItem> data) {
        this.data = data;
    }
}
