/*
 * One question with its answer, time, asker and teacher, exposed through getters only; nothing
 * here sets the fields.
 */
package com.melvovik.common.entity;

public class VestQuestion {
    private String answer;
    private String content;
    private String addtime;
    private String teacher_name;
    private String uname;

    public String getAnswer() {
        return answer;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getUname() {
        return uname;
    }
}
