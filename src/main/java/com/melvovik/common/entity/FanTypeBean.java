/*
 * Holds the sender fields shared by Chat and Question, with helpers that read the flag and time
 * strings.
 */
package com.melvovik.common.entity;

/**
 * 类描述   粉类型
 */

public class FanTypeBean {

    public String uid;
    public String uname;
    ////是否是达人  1是  0否 ("S"则为true)
    public String is_sai;
    ////是否是马甲  1是  0否 ("V"则为true)
    public String is_vest;
    ///////粉类型 1：铜牌粉，2：银牌粉，3：金牌粉，4：至尊粉, 8 : 黑铁粉
    public String fans_type;
    public String sex = null;
    public String userLevel, time_m, time_s;
    //特殊徽章标识	0或空：非特殊用户，1：达人标识(绿色SA标识),	2：马甲标识(绿色V标识)，3：蓝钻，4：粉钻，5：V5，6：V6
    ////客户端判断全局s_sign，4标识V5，客户端判断全局v_sign，判断为6标识V6
    public String special_badges;

    /**
     * True only for "1" or "true"; any other value, including "S", "0" or null, is false.
     */
    public boolean is_sai() {
        return "1".equals(is_sai) || "true".equals(is_sai);
    }

    /**
     * True only when sex is exactly "2"; the default null reads as false.
     */
    public boolean isWomen() {
        return "2".equals(sex);
    }


    /**
     * Returns the part after the first space, so "X 10:13:05" gives "10:13:05"; with no space, or
     * a space at index 0, time_m comes back whole, a trailing space gives "", and null gives "".
     */
    public String getTime() {
        String time = "";
        if (time_m == null) return time;
        int index = time_m.indexOf(" ");
        if (index > 0 && index < time_m.length()) {
            time = time_m.substring(index + 1);
        } else {
            time = time_m;
        }
        return time;
    }
}
