/*
 * Response type extending BaseJson whose payload is a single ActivityDetailModel, stored and
 * returned as is by its accessors.
 */
package com.calnetor.education.model;

public class ActivityDetailResponse extends BaseJson {
    private ActivityDetailModel data;

    public ActivityDetailModel getData() {
        return data;
    }

    public void setData(ActivityDetailModel data) {
        this.data = data;
    }

}
