/*
 * Serializable holder for a two-level map, from String keys to inner maps of String keys to
 * UserModel entries, set and read through plain accessors.
 */
package com.calnetor.education.chat;

import com.calnetor.education.model.UserModel;

import java.io.Serializable;
import java.util.Map;

public class GroupSonArrEntity implements Serializable{

    private Map<String, Map<String, UserModel>> sonArrMap;


    public Map<String, Map<String, UserModel>> getSonArrMap() {
        return sonArrMap;
    }

    public void setSonArrMap(Map<String, Map<String, UserModel>> sonArrMap) {
        this.sonArrMap = sonArrMap;
    }


}
