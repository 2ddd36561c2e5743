/*
 * Response type extending BaseJson whose payload is one DynamicModel, held and returned without
 * changes.
 */
package com.calnetor.education.model;

public class DynamiclistResponse extends BaseJson {
    private DynamicModel data;

    public void setData(DynamicModel data) {
        this.data = data;
    }

    public DynamicModel getData() {
        return data;
    }

}
