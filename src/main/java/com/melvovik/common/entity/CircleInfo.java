/*
 * Serializable bundle of a circle's details, its owner's fields and follow state; live_subject,
 * rangeVote, pm, desc and announcement start as empty strings, the other strings as null.
 */
package com.melvovik.common.entity;

import java.io.Serializable;

public class CircleInfo implements Serializable {
    public String chat_live;
    public String live_subject ="";
    public String rangeVote ="";
    public String pm= "";
    public String desc= "";
    public String announcement= "";
    public String video_live;
    public String fan_type, fans;
    //牛人圈管理员标记 1有 0没
    public String adminFlag, uid, unick, uface;
    public String totalhot;
    public int certify_status;//是否认证  1认证   0未认证
    public String isQuanzhu;//是否是圈主

    public boolean isFollow;
}
