/*
 * Mutable holder for one gift's display data, filled through setters; isChoosed marks a selected
 * gift as a flag the caller sets and clears.
 */
package com.melvovik.common.entity;

public class GiftInfo {
    private int img;
    private String name;
    private String price;
    private String id;
    /**
     * Starts false; nothing here clears the other gifts when one is chosen.
     */
    private boolean isChoosed;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setIsChoosed(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }
}
