/*
 * Response type extending BaseJson whose payload is one OathLoginEntitiy, set and read through
 * plain accessors.
 */
package com.calnetor.education.model;

public class OathLogin extends BaseJson {
    private OathLoginEntitiy data;

    public OathLoginEntitiy getData() {
        return data;
    }

    public void setData(OathLoginEntitiy data) {
        this.data = data;
    }




}
