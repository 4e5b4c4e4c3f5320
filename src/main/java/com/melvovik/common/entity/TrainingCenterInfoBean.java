/*
 * One training course's video address, password and subject, exposed through getters with no
 * setters.
 */
package com.melvovik.common.entity;

public class TrainingCenterInfoBean {
    private String video_url;
    private String pwd;
    private String subject;

    public String getVideo_url() {
        return video_url;
    }

    public String getPwd() {
        return pwd;
    }

    public String getSubject() {
        return subject;
    }
}
