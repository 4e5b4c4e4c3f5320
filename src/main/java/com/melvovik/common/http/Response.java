/*
 * Plain holder for a server reply, carrying data, message, status flag and code, with a readable
 * toString.
 */
package com.melvovik.common.http;

public class Response {
    public String data;
    public String message;
	public boolean status;
	public String code;

	@Override
	public String toString() {
		return "Response{" +
				"data='" + data + '\'' +
				", message='" + message + '\'' +
				", status=" + status +
				", code='" + code + '\'' +
				'}';
	}
}
