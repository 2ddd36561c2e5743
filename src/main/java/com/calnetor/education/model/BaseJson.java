/*
 * code is a primitive int, so if it is never set it stays 0 and isSuccess() reports true.
 */
package com.calnetor.education.model;

/**
 * 接口返回的公共部分：code 为 0 表示成功，99 表示账号在别处登录
 */
public class BaseJson {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
