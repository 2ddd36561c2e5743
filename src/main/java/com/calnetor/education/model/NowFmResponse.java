/*
 * Response type extending BaseJson exposing one FmModel payload read-only.
 */
package com.calnetor.education.model;

public class NowFmResponse extends BaseJson {
    private FmModel data;

    public FmModel getData() {
        return data;
    }
}
