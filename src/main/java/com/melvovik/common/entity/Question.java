/*
 * Lecture question: FanTypeBean sender fields plus question id, time, content and roles.
 */
package com.melvovik.common.entity;

/**
 * 讲座 提问
 */
public class Question extends FanTypeBean {

    public String question_id, addtime, content,uface, is_admin,certify_status;

}
