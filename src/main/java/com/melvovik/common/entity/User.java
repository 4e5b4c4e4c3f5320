/*
 * Serializable user record: uid, unick, name and uface are public fields, while desc, invest and
 * the recent gifts are reached only through getters.
 */
package com.melvovik.common.entity;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {
    public String uid;
    public String unick;
    public String name;
    public String uface;
    private String desc;
    private String invest;
    private List<Gift> recent_gifts;

    public String getUnick() {
        return unick;
    }

    public String getDesc() {
        return desc;
    }

    public String getInvest() {
        return invest;
    }

    public List<Gift> getRecent_gifts() {
        return recent_gifts;
    }
}
