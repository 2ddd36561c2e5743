/*
 * Response type extending BaseJson that carries a single PostHarvestModel payload, stored as
 * given.
 */
package com.calnetor.education.model;

public class PostHarvestResponse extends BaseJson {
    private PostHarvestModel data;

    public PostHarvestModel getData() {
        return data;
    }

    public void setData(PostHarvestModel data) {
        this.data = data;
    }

}
