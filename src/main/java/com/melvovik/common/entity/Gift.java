/*
 * Serializable record of one received gift: its ids, name, image, wish, count and time, plus the
 * sending User object. The fields are private and set only through setters, with no checks or
 * conversion.
 */
package com.melvovik.common.entity;

import java.io.Serializable;

public class Gift implements Serializable {

    private String id;
    private String uid;
    private String from_uid;
    private String gift_wish;
    private String gift_name;
    private String gift_img;
    private String number;
    private String add_time;
    /**
     * Java serialization writes this nested object as well, so a Gift serializes only if from_user
     * is null or its runtime class is Serializable.
     */
    private User from_user;

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * from_uid and from_user are set separately; setting one does not update the other, so the two
     * can disagree.
     */
    public void setFrom_uid(String from_uid) {

        this.from_uid = from_uid;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public void setGift_img(String gift_img) {
        this.gift_img = gift_img;
    }

    public void setGift_wish(String gift_wish) {
        this.gift_wish = gift_wish;
    }

    /**
     * The count stays a string; nothing here parses or validates it.
     */
    public void setNumber(String number) {
        this.number = number;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setFrom_user(User from_user) {
        this.from_user = from_user;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public String getGift_name() {
        return gift_name;
    }
    public String getGift_img() {
        return gift_img;
    }
    public String getGift_wish() {
        return gift_wish;
    }

    public String getNumber() {
        return number;
    }

    public String getAdd_time() {
        return add_time;
    }

    public User getFrom_user() {
        return from_user;
    }
}
