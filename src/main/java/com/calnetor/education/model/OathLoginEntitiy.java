/*
 * Adds nothing to UserModel; every getter and setter comes from the parent.
 */
package com.calnetor.education.model;

/**
 * 第三方登录（addoauthlogin）返回的用户，与普通登录的 UserModel 同形
 */
public class OathLoginEntitiy extends UserModel {
    private static final long serialVersionUID = 1L;
}
