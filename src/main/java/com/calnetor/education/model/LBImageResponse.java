/*
 * Response type extending BaseJson whose payload is a list of ExerciseModel, passed in and out by
 * reference.
 */
package com.calnetor.education.model;

import java.util.List;

public class LBImageResponse extends BaseJson {
    private List<ExerciseModel> data;

    public List<ExerciseModel> getData() {
        return data;
    }

    public void setData(List<ExerciseModel> data) {
        this.data = data;
    }
}
