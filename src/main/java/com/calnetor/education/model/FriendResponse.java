/*
 * Turns a JSON object whose values are arrays of friends into a map from each key to its parsed
 * list. fromJson walks the object's keys with org.json and converts each value to text. It passes
 * that text to Gson with a TypeToken for a list of FriendModel and stores the result under the
 * same key. The map is a HashMap, so callers get no key order.
 */
package com.calnetor.education.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendResponse extends BaseJson {
    private Map<String, ArrayList<FriendModel>> modelHash;

    public Map<String, ArrayList<FriendModel>> getData() {
        return modelHash;
    }

    public static FriendResponse fromJson(String jsonstr) {
        FriendResponse friendResponse = new FriendResponse();
        // The map exists before parsing, so getData returns an empty map rather than null if the
        // JSON text cannot be parsed as an object.
        friendResponse.modelHash = new HashMap<String, ArrayList<FriendModel>>();

        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString turns the key's value back into JSON text, so an array value such as
                // [{...},{...}] becomes a string Gson can read.
                String item = jsonObject.optString(key);
                Gson gson = new Gson();
                // For input like {"A":[{...}],"B":[]} this gives "A" a one-element list and "B" an
                // empty list.
                ArrayList<FriendModel> list = gson.fromJson(item,
                        new TypeToken<List<FriendModel>>() {
                        }.getType());
                friendResponse.modelHash.put(key, list);
            }

        } catch (JSONException e) {
            // Only org.json errors stop here, leaving the entries added so far; Gson parse errors
            // are not caught and leave the method.
            e.printStackTrace();
        }
        return friendResponse;
    }
}
