/*
 * Response type extending BaseJson whose payload is a single MyCircleModel, held without checks.
 */
package com.calnetor.education.model;

public class MyCircleResponse extends BaseJson {
    private MyCircleModel data;

    public void setData(MyCircleModel data) {
        this.data = data;
    }

    public MyCircleModel getData() {
        return data;
    }
}
