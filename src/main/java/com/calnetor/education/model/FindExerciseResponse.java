/*
 * Response type extending BaseJson whose payload is a list of ExerciseModel; the list is returned
 * as the same reference it was set with.
 */
package com.calnetor.education.model;

import java.util.List;

public class FindExerciseResponse extends BaseJson {
    private List<ExerciseModel> data;

    public List<ExerciseModel> getData() {
        return data;
    }

    public void setData(List<ExerciseModel> data) {
        this.data = data;
    }
}
