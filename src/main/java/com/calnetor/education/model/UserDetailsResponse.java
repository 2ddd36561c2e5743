/*
 * Response type extending BaseJson whose payload is one UserDetailsModel, set and returned
 * unchanged.
 */
package com.calnetor.education.model;

public class UserDetailsResponse extends BaseJson {
    private UserDetailsModel data;

    public UserDetailsModel getData() {
        return data;
    }

    public void setData(UserDetailsModel data) {
        this.data = data;
    }

}
