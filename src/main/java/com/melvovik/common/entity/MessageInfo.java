/*
 * One message with id, time and content, built either empty and filled through setters, or from
 * server JSON.
 */
package com.melvovik.common.entity;

import org.json.JSONObject;

public class MessageInfo {
    private String msgId;
    private String msgTime;
    private String msgContent;

    /**
     * Fields stay null here, unlike the JSON constructor, which gives empty strings for missing
     * keys.
     */
    public MessageInfo() {
    }

    public MessageInfo(JSONObject json) {
        msgId = json.optString("id");
        msgTime = json.optString("addtime");
        msgContent = json.optString("content");
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }
}
