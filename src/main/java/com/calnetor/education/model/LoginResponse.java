/*
 * Response type extending BaseJson exposing a UserModel payload through a getter only, with no
 * setter.
 */
package com.calnetor.education.model;

public class LoginResponse extends BaseJson {
    private UserModel data;

    public UserModel getData() {
        return data;
    }

}
