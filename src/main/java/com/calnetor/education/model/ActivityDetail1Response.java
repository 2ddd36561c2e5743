/*
 * Response type extending BaseJson that carries one GroupModel as its payload, exposed through a
 * plain getter and setter.
 */
package com.calnetor.education.model;

public class ActivityDetail1Response extends BaseJson {
    private GroupModel data;

    public GroupModel getData() {
        return data;
    }

    public void setData(GroupModel data) {
        this.data = data;
    }

}
