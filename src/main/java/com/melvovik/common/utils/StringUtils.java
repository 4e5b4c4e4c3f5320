package com.melvovik.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {
    public static boolean stringIsEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * An 11-digit mainland mobile number, starting with 1.
     */
    public static boolean isMobileNO(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * 2-16 Chinese characters, digits, letters or underscores.
     */
    public static boolean checkUserName(String name) {
        return name != null && name.matches("^[A-Za-z0-9_\\u4e00-\\u9fa5]{2,16}$");
    }

    /**
     * The number with its middle four digits masked, e.g. 138****5678; null or a short number is
     * shown as it is.
     */
    public static String phoneFormat(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String getFormTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
    }

    public static String getShortFormTime(long ms) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
    }
}
