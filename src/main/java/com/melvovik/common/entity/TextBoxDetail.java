/*
 * Public-field record of one offline mailbox message: its id, content, time and box id.
 */
package com.melvovik.common.entity;

/**
 * 离线信箱的消息
 */
public class TextBoxDetail {
    public String id, content, add_time,box_id;

}
