/*
 * One message grouping its items in value; type and time stay strings, so time needs parsing and
 * scaling to milliseconds.
 */
package com.calnetor.education.model;

import java.util.List;

/**
 * 公众号的一条消息：type "1" 文章、"6" 活动；time 是秒数
 */
public class PublicInfoItem1 {
    private String type;
    private String time;
    private List<PublicInfoItem> value;

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public List<PublicInfoItem> getValue() {
        return value;
    }
}
