/*
 * Holds one fan-list entry in private fields with plain getters and setters. Each getter returns
 * the stored value unchanged, except getMoreVote, which formats the vote count for display.
 */
package com.melvovik.common.entity;

import android.text.TextUtils;

public class FansBean {

    private String uid;
    private String unick;
    private String certify;
    private String chat_live;
    private String video_live;
    private String fan_price;
    private String uface;
    /**
     * Typed Object, so callers must check its runtime type before using it.
     */
    private Object uface_thumb;
    private String reg_time;
    private String uhome;
    private String mobilecode;
    private String amount;
    private String moreVote;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnick(String unick) {
        this.unick = unick;
    }

    public void setCertify(String certify) {
        this.certify = certify;
    }

    public void setChat_live(String chat_live) {
        this.chat_live = chat_live;
    }

    public void setVideo_live(String video_live) {
        this.video_live = video_live;
    }

    public void setFan_price(String fan_price) {
        this.fan_price = fan_price;
    }

    public void setUface(String uface) {
        this.uface = uface;
    }

    public void setUface_thumb(Object uface_thumb) {
        this.uface_thumb = uface_thumb;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public void setUhome(String uhome) {
        this.uhome = uhome;
    }

    public void setMobilecode(String mobilecode) {
        this.mobilecode = mobilecode;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUid() {
        return uid;
    }

    public String getUnick() {
        return unick;
    }

    public String getCertify() {
        return certify;
    }

    public String getChat_live() {
        return chat_live;
    }

    public String getVideo_live() {
        return video_live;
    }

    public String getFan_price() {
        return fan_price;
    }

    public String getUface() {
        return uface;
    }

    public Object getUface_thumb() {
        return uface_thumb;
    }

    public String getReg_time() {
        return reg_time;
    }

    public String getUhome() {
        return uhome;
    }

    public String getMobilecode() {
        return mobilecode;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Empty or null gives "0"; a value without "+" gets one appended, so "12" becomes "12+"; a
     * value that already contains "+", such as "12+", is returned unchanged, so repeated reads
     * never stack signs.
     */
    public String getMoreVote() {
        return TextUtils.isEmpty(moreVote) ? "0" : !moreVote.contains("+") ? moreVote + "+" : moreVote;
    }

    /**
     * Stores the raw value; the "+" suffix is added only on read, so the field keeps exactly what
     * was set.
     */
    public void setMoreVote(String moreVote) {
        this.moreVote = moreVote;
    }
}
