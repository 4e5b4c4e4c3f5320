/*
 * Plain holder for two string values, set through public setters or directly through their public
 * fields.
 */
package com.melvovik.common.adapter.chat;

public class ChatParams {

	public String fan_type, quanzhu_id;

	public void setFan_type(String fan_type) {
		this.fan_type = fan_type;
	}

	public void setQuanzhu_id(String quanzhu_id) {
		this.quanzhu_id = quanzhu_id;
	}
}
