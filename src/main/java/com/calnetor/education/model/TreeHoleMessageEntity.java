/*
 * Serializable message built only through its seven-argument constructor. After construction only
 * address can change, through setAddress. create_time and sex are stored, but this class offers no
 * getter for either.
 */
package com.calnetor.education.model;

import java.io.Serializable;

/**
 * 树洞里别人的一条心事（found/findtree 的 data）；address 由树洞页改为城市名
 */
public class TreeHoleMessageEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String uid;
    private String content;
    private String address;
    private String create_time;
    private String treehole_avatar;
    private String sex;

    /**
     * All seven parameters are strings, so a swapped argument still compiles; the order id, uid,
     * content, address, create_time, treehole_avatar, sex must match what the caller passes.
     */
    public TreeHoleMessageEntity(String id, String uid, String content, String address, String create_time,
            String treehole_avatar, String sex) {
        this.id = id;
        this.uid = uid;
        this.content = content;
        this.address = address;
        this.create_time = create_time;
        this.treehole_avatar = treehole_avatar;
        this.sex = sex;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Replaces the stored text in place, so any list holding this instance shows the new value on
     * its next redraw.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getTreehole_avatar() {
        return treehole_avatar;
    }
}
