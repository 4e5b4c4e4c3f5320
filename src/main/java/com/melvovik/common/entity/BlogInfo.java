/*
 * Reads one blog post from JSON; each string is empty when its key is missing, except the view
 * count, which falls back to "0".
 */
package com.melvovik.common.entity;

import org.json.JSONObject;

public class BlogInfo {
    private String id;
    private String title;
    private String desc;
    private String time;
    private String viewAmount;

    public BlogInfo(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
        desc = json.optString("desc");
        // Taken from the addtime key and kept as sent, not parsed.
        time = json.optString("addtime");
        viewAmount = json.optString("view_amount", "0");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getTime() {
        return time;
    }

    public String getViewAmount() {
        return viewAmount;
    }
}
