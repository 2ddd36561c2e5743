/*
 * Holds a contact's name, number, id and photo; only the name and number can be read back from
 * this class.
 */
package com.calnetor.education.model;

import android.graphics.Bitmap;

/**
 * 手机通讯录里的一个号码；按 header 排序，"#" 排在最后
 */
public class ContactModel implements Comparable<ContactModel> {
    private String contactName;
    private Long contactId;
    private Bitmap bitmap;
    private String phoneNum;
    private String header;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    @Override
    public int compareTo(ContactModel another) {
        // A null header becomes "#". Example: headers "B", null and "A" sort as A, B, null, and
        // two "#" entries compare equal.
        String a = header == null ? "#" : header;
        String b = another.header == null ? "#" : another.header;
        if (a.equals(b)) {
            return 0;
        }
        if ("#".equals(a)) {
            return 1;
        }
        if ("#".equals(b)) {
            return -1;
        }
        // Other headers use String.compareTo, so ordering is by UTF-16 code unit, which puts "Z"
        // before "a".
        return a.compareTo(b);
    }
}
