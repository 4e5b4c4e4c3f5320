/*
 * Turns JSON text, objects and arrays into instances through one shared Gson; array elements go
 * one object at a time through the same path.
 */
package com.sp.lib.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the server's JSON onto fields of the same name.
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    /**
     * Null when the text is not JSON of that shape.
     */
    public static <T> T get(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static <T> T get(JSONObject object, Class<T> clazz) {
        // Converts the object back to its string so that Gson can parse it.
        return object == null ? null : get(object.toString(), clazz);
    }

    public static <T> ArrayList<T> getArray(JSONArray array, Class<T> clazz) throws JSONException {
        ArrayList<T> list = new ArrayList<>();
        getArray(array, clazz, list);
        return list;
    }

    public static <T> void getArray(JSONArray array, Class<T> clazz, List<T> out) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            // An element that fails to map adds null, so the list keeps one entry per element; an
            // element that is not an object throws JSONException.
            out.add(get(array.getJSONObject(i), clazz));
        }
    }
}
