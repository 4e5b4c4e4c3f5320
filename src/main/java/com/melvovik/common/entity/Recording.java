/*
 * Public-field record of one recorded video: its id, subject, video path, time, owner, password,
 * cover and play flag.
 */
package com.melvovik.common.entity;

/**
 * 类描述  录播数据
 */

public class Recording {

    /**
     * id : 8940208645a811e6bbfc731ab3831e90
     * video_url : mv/9218BB87E90C860D935930EED7F92EEC.mp4
     * add_time : 2016-08-24T10:13:37
     */

    public String id;
    public String subject;
    public String video_url;
    public String add_time;
    public String uid;
    public String pwd;
    public String cover;
    public String is_play;
}
