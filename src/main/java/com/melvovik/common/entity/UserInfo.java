/*
 * A user's face, nickname and teacher name read from JSON; each is an empty string when its key is
 * missing, so the getters never return null.
 */
package com.melvovik.common.entity;

import org.json.JSONObject;

public class UserInfo {
    private String uface;
    private String unick;
    private String teacherName;

    public UserInfo(JSONObject json) {
        uface = json.optString("uface");
        unick = json.optString("unick");
        teacherName = json.optString("teacher_name");
    }

    public String getUface() {
        return uface;
    }

    public String getUnick() {
        return unick;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
