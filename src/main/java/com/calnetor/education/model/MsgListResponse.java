/*
 * Response type extending BaseJson holding a list of MsgModel, returned as the same list that was
 * set.
 */
package com.calnetor.education.model;

import java.util.List;

public class MsgListResponse extends BaseJson {
    private List<MsgModel> data;

    public List<MsgModel> getData() {
        return data;
    }

    public void setData(List<MsgModel> data) {
        this.data = data;
    }
}
