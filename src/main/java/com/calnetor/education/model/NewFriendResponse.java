/*
 * Response type extending BaseJson whose payload is a list of NewFriendModel, returned by
 * reference.
 */
package com.calnetor.education.model;

import java.util.List;

public class NewFriendResponse extends BaseJson {
    private List<NewFriendModel> data;

    public List<NewFriendModel> getData() {
        return data;
    }

    public void setData(List<NewFriendModel> data) {
        this.data = data;
    }


}
