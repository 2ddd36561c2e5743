/*
 * Response type extending BaseJson whose payload is a list of PublicInfoItem1, shared by reference
 * with callers.
 */
package com.calnetor.education.model;

import java.util.List;

public class PublicInfoEntity extends BaseJson {
    private List<PublicInfoItem1> data;

    public List<PublicInfoItem1> getData() {
        return data;
    }

    public void setData(List<PublicInfoItem1> data) {
        this.data = data;
    }


}
