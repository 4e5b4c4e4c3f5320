package com.melvovik.common.entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Box {
    public String id;
    public String uid;
    public String name;
    public String desc;
    /**
     * "1" text box, "2" live box.
     */
    public String type;
    /**
     * "1" iron fans, "2" gold, "3" public.
     */
    public String free_group;
    public String fee;
    /**
     * Unix seconds.
     */
    public String add_time;
    public BuyFlag buy_flag;

    public static class BuyFlag {
        /**
         * "0" when the user has bought the box.
         */
        public String code;
    }

    public String getAddTime() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.decode(add_time) * 1000));
        } catch (RuntimeException e) {
            return "";
        }
    }
}
