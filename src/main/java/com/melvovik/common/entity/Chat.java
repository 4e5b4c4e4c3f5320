/*
 * Represents one chat message by adding a message id, type code, avatar, time and role flags to
 * the sender fields of FanTypeBean. The type field holds one of the MSG_TYPE string codes, and the
 * three nullable fields hold a question, a system notice or plain chat text.
 */
package com.melvovik.common.entity;

import android.support.annotation.Nullable;

import com.melvovik.common.adapter.chat.holders.notice.BaseSystemNotice;

/**
 * 类描述  聊天消息
 */

public class Chat extends FanTypeBean {

    /**
     * Type codes are strings, so compare them with equals, not ==.
     */
    public static final String MSG_TYPE_NORMAL = "1";
    public static final String MSG_TYPE_JP = "2";//精品
    public static final String MSG_TYPE_QA = "3";//q&a
    public static final String MSG_TYPE_WHISPER = "4";

    //系统广播
    public static final String MSG_TYPE_NOTICE = "6";

    public String msg_id, type, uface, addtime, is_owner, is_admin;
    public String certify_status;

    @Nullable
    public Question question;
    @Nullable
    public BaseSystemNotice systemNotice;    //系统消息
    @Nullable
    public String chatContent;//聊天消息

    @Override
    public String toString() {
        // String fields are printed in quotes and is_sai without them; question and systemNotice
        // print through their own toString, or as null.
        return "Chat{" +
                "uid='" + uid + '\'' +
                ", msg_id='" + msg_id + '\'' +
                ", time_m='" + time_m + '\'' +
                ", time_s='" + time_s + '\'' +
                ", uname='" + uname + '\'' +
                ", type='" + type + '\'' +
                ", uface='" + uface + '\'' +
                ", addtime='" + addtime + '\'' +
                ", is_owner='" + is_owner + '\'' +
                ", is_admin='" + is_admin + '\'' +
                ", fans_type='" + fans_type + '\'' +
                ", is_sai=" + is_sai +
                ", userLevel='" + userLevel + '\'' +
                ", certify_status='" + certify_status + '\'' +
                ", question=" + question +
                ", systemNotice=" + systemNotice +
                ", chatContent='" + chatContent + '\'' +
                '}';
    }

    /**
     * Only the exact string "1" counts as owner; null, "0" or "true" all give false.
     */
    public boolean isOwner() {
        return "1".equals(is_owner);
    }
}
