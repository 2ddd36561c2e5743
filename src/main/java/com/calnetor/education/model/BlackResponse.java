/*
 * Builds a response from a JSON array of black-list entries. The static fromJson method is the
 * only way the list is filled. It hands the whole string to Gson with a TypeToken for List of
 * BlackModel and keeps whatever list Gson returns. getData then returns that same list reference.
 */
package com.calnetor.education.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BlackResponse extends BaseJson {
    private List<BlackModel> blackList;

    public List<BlackModel> getData() {
        return blackList;
    }

    public static BlackResponse fromJson(String jsonstr) {
        BlackResponse blackResponse = new BlackResponse();
        // This empty list is always replaced two lines down by Gson's result, so it never reaches
        // callers.
        blackResponse.blackList = new ArrayList<BlackModel>();
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds BlackModel objects rather than untyped maps; malformed JSON makes Gson throw out
        // of this method.
        blackResponse.blackList = gson.fromJson(jsonstr,
                new TypeToken<List<BlackModel>>() {
                }.getType());
        // Only the list is populated here; no other state of the response is set by this factory.
        return blackResponse;
    }
}
