/*
 * Fixed domain, account and password that LiveService puts into every Gensee join request.
 */
package com.melvovik.common.live;

/**
 * Gensee 登录参数
 */
public class GenseeParams {
    public static final String domain = "webcast.example";
    public static final String account = "account@example.com";
    public static final String pwd = "YOUR_GENSEE_PASSWORD";

}
