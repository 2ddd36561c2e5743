/*
 * Message whose type is an int, unlike the string type of PublicInfoItem1, so compare it
 * numerically, as in type == 6. time and valueStr have setters but no getters, so only type and
 * value can be read back.
 */
package com.calnetor.education.model;

import java.util.List;

/**
 * 公众号的一条消息：type 6 带一组文章（value），其他类型带一段文字（valueStr）；time 是秒数
 */
public class WeChatPublicNumberMessageModel {
    private int type;
    private String time;
    private List<WechatPublicNumberMessage> value;
    private String valueStr;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<WechatPublicNumberMessage> getValue() {
        return value;
    }

    public void setValue(List<WechatPublicNumberMessage> value) {
        this.value = value;
    }

    public void setValueStr(String valueStr) {
        this.valueStr = valueStr;
    }
}
