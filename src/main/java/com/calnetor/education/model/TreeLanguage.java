/*
 * Standalone result holder with public code, msg and a list of entries whose only field is text
 * content.
 */
package com.calnetor.education.model;

import java.util.ArrayList;

public class TreeLanguage {


    public int code;
    public ArrayList<Data> data;
    public class Data{
        public String content;
    }
    public String msg;
}
