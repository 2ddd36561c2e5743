/*
 * Response type extending BaseJson holding a list of ExerciseModel, with the stored list reference
 * returned and replaced as is.
 */
package com.calnetor.education.model;

import java.util.List;

public class FindMyListResponse extends BaseJson {
    private List<ExerciseModel> data;

    public List<ExerciseModel> getData() {
        return data;
    }

    public void setData(List<ExerciseModel> data) {
        this.data = data;
    }
}
