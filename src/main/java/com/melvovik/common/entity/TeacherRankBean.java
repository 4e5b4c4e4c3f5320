/*
 * Ranking result that holds one money value and a list of ListEntity rows, each with a teacher's
 * id, uid, nickname, avatar and amount.
 */
package com.melvovik.common.entity;

import java.util.List;

/**
 * 老师排行数据模型
 */

public class TeacherRankBean {

    private String money;
    /**
     * Null until setList is called; getList returns the stored list itself, so changes made
     * through it alter this bean.
     */
    private List<ListEntity> list;

    public void setMoney(String money) {
        this.money = money;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public String getMoney() {
        return money;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Static, so rows can be created on their own without an enclosing TeacherRankBean.
     */
    public static class ListEntity {
        private String uface;
        private String id;
        private String unick;
        private String amount;
        private String uid;

        public void setId(String id) {
            this.id = id;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setUnick(String unick) {
            this.unick = unick;
        }

        public void setUface(String uface) {
            this.uface = uface;
        }

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getAmount() {
            return amount;
        }

        public String getUnick() {
            return unick;
        }

        public String getUface() {
            return uface;
        }
    }
}
