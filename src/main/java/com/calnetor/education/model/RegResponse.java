/*
 * Response type extending BaseJson exposing a UserModel payload through a getter only.
 */
package com.calnetor.education.model;

public class RegResponse extends BaseJson {
    private UserModel data;

    public UserModel getData() {
        return data;
    }

}
