/*
 * Holds a user's profile fields for Android data binding: each setter stores its value and calls
 * notifyPropertyChanged with the matching generated BR id, and bound views then read the new value
 * back through the @Bindable getters. Gender is stored as a raw code and shown as a label by
 * getGender, while getGenderCode returns the stored code.
 */
package com.melvovik.common.entity;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.melvovik.BR;

/**
 * 我的-基本信息实体
 */

public class BasicInfo extends BaseObservable {
    private String id;
    private String uname, uface;
    private String introduce;
    private String mobile;
    private String gender;
    private String real_name;
    private String address;
    private String birthday;
    private String unick;

    /**
     * Each setter must notify its own BR field; a setter that skips the call changes the field but
     * bound views keep showing the old value.
     */
    public void setId(String id) {
        this.id = id;
        notifyPropertyChanged(BR.id);
    }

    public void setUname(String uname) {
        this.uname = uname;
        notifyPropertyChanged(BR.uname);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        notifyPropertyChanged(BR.mobile);
    }

    public void setUnick(String unick) {
        this.unick = unick;
        notifyPropertyChanged(BR.unick);
    }

    public void setUface(String uface) {
        this.uface = uface;
        notifyPropertyChanged(BR.uface);
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
        notifyPropertyChanged(BR.real_name);
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
        notifyPropertyChanged(BR.birthday);
    }

    public void setAddress(String address) {
        this.address = address;
        notifyPropertyChanged(BR.address);
    }

    /**
     * Notifying BR.gender makes bound views call getGender again, so they get the translated
     * label, not the code just stored.
     */
    public void setGender(String gender) {
        this.gender = gender;
        notifyPropertyChanged(BR.gender);
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
        notifyPropertyChanged(BR.introduce);
    }

    @Bindable
    public String getId() {
        return id;
    }

    @Bindable
    public String getUname() {
        return uname;
    }

    @Bindable
    public String getMobile() {
        return mobile;
    }

    @Bindable
    public String getUnick() {
        return unick;
    }

    @Bindable
    public String getUface() {
        return uface;
    }

    @Bindable
    public String getReal_name() {
        return real_name;
    }

    @Bindable
    public String getBirthday() {
        return birthday;
    }

    @Bindable
    public String getAddress() {
        return address;
    }

    @Bindable
    public String getGender() {

        // "1" becomes 男 and "2" becomes 女; null or any other code yields an empty string, so a
        // view never shows the raw code.
        String gender1 = "";
        if ("1".equals(gender))
            gender1 = "男";
        else if ("2".equals(gender))
            gender1 = "女";
        return gender1;
    }

    public String getGenderCode() {
        return gender;
    }

    @Bindable
    public String getIntroduce() {
        return introduce;
    }
}
