/*
 * Response type extending BaseJson with a read-only UserModel-like ConsultantModel payload.
 */
package com.calnetor.education.model;

public class ConsultantResponse extends BaseJson {
    private ConsultantModel data;

    public ConsultantModel getData() {
        return data;
    }
}
