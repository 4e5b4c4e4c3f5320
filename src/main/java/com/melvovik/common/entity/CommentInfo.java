/*
 * Reads one comment from JSON: its nested user object, its text and its addtime string, each text
 * field empty when missing.
 */
package com.melvovik.common.entity;

import org.json.JSONObject;

public class CommentInfo {
    private UserInfo userInfo;
    private String content;
    private String time;

    /**
     * A comment without "user" gets an empty UserInfo, never null.
     */
    public CommentInfo(JSONObject json) {
        JSONObject user = json.optJSONObject("user");
        userInfo = new UserInfo(user == null ? new JSONObject() : user);
        content = json.optString("content");
        // Kept as the raw addtime string.
        time = json.optString("addtime");
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
