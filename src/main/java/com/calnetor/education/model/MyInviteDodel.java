/*
 * Public-account record whose only mutable field is header. The caller assigns header before
 * sorting, so that a sort puts rows with the same letter next to each other.
 */
package com.calnetor.education.model;

/**
 * 公众号（关注的公众号、幼儿园、搜索结果）；header 是分组字母，按它排序
 */
public class MyInviteDodel implements Comparable<MyInviteDodel> {
    private String id;
    private String name;
    private String number;
    private String address;
    private String avatar;
    private String header;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getAddress() {
        return address;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    @Override
    public int compareTo(MyInviteDodel another) {
        // A missing header counts as the empty string, so unheaded rows sort first instead of
        // throwing; the comparison is case-sensitive and ordinal, so "A" comes before "a".
        String a = header == null ? "" : header;
        String b = another.header == null ? "" : another.header;
        return a.compareTo(b);
    }
}
