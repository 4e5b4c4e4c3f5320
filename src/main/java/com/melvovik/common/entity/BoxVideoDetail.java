/*
 * Plain holder of one downloaded video's fields, all kept as public strings.
 */
package com.melvovik.common.entity;

/**
 * 下载的视频列表
 */
public class BoxVideoDetail {
    public String id,category,subject,video_url,cover,live_amount,fee,stime,etime,uid,mins,box_id,pwd,del_flag,play_amount,collect_amount,add_time,type;
}
