/*
 * Public-field record of a circle owner's profile, share counts and fan price; uface_thumb is
 * typed Object, so it holds whatever value the parser assigns to it.
 */
package com.melvovik.common.entity;

public class CircleMaster {

    public String uid;
    public String unick;
    public String desc;
    public String uface;
    public Object uface_thumb;
    public String reg_time;
    public String uhome;
    public String mobilecode;
    public String certify;
    //直播间被分享量
    public String chat_live;
    //视频直播被分享量
    public String video_live;

    public int hot;
    public String fan_price;

}
