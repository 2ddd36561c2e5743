/*
 * Response type extending BaseJson whose payload is a list of GetHarvestModel, stored and returned
 * by reference.
 */
package com.calnetor.education.model;

import java.util.List;

public class GetHarvestResponse extends BaseJson {
    private List<GetHarvestModel> data;

    public List<GetHarvestModel> getData() {
        return data;
    }

    public void setData(List<GetHarvestModel> data) {
        this.data = data;
    }

}
