package com.melvovik.common.entity;

public class Live {


    /**
     * uid : 为空
     * uface :
     * fans : 为空
     * live : true
     * hot : 2
     * desc :
     * unick:none
     */

    public String uid;
    public String uface;
    public String fans;
    /**
     * The only non-string field; hot and fans stay strings.
     */
    public boolean live;
    public String hot;
    public String desc;
    public String unick;

}
