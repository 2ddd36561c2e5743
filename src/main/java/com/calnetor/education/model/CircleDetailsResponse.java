/*
 * Response type extending BaseJson that wraps one CricleDetailModel payload, set and read through
 * its accessors with no checks.
 */
package com.calnetor.education.model;

public class CircleDetailsResponse extends BaseJson {
    private CricleDetailModel data;

    public void setData(CricleDetailModel data) {
        this.data = data;
    }

    public CricleDetailModel getData() {
        return data;
    }

}
