/*
 * Response type extending BaseJson that wraps one MyFeedModel payload behind a setter and getter.
 */
package com.calnetor.education.model;

public class MyFeedMsgResponse extends BaseJson {
    private MyFeedModel data;

    public void setData(MyFeedModel data) {
        this.data = data;
    }

    public MyFeedModel getData() {
        return data;
    }
}
