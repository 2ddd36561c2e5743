/*
 * Builds a response from a JSON array of groups. The static fromJson method passes the whole
 * string to Gson with a TypeToken for List of GroupModel. The list Gson returns is kept and later
 * handed out unchanged by getData, so callers share it with this object.
 */
package com.calnetor.education.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GroupResponse extends BaseJson {
    private List<GroupModel> groupList;

    public List<GroupModel> getData() {
        return groupList;
    }

    public static GroupResponse fromJson(String jsonstr) {
        GroupResponse groupResponse = new GroupResponse();
        // Overwritten by the Gson result just below, so this empty list is never what getData
        // returns.
        groupResponse.groupList = new ArrayList<GroupModel>();
        Gson gson = new Gson();
        // The TypeToken keeps the element type at runtime so Gson creates GroupModel objects;
        // syntax errors in the text propagate to the caller.
        groupResponse.groupList = gson.fromJson(jsonstr,
                new TypeToken<List<GroupModel>>() {
                }.getType());
        // Only the list is set; no other response state is filled by this factory.
        return groupResponse;
    }
}
