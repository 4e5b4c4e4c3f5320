/*
 * A search-history entry that equals another only when the two name strings match exactly,
 * case-sensitive.
 */
package com.melvovik.common.entity;

import java.io.Serializable;

/**
 * 搜索实体
 */

public class History implements Serializable {

    public String name = "";

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof History)
            return name.equals(((History) obj).name);
        else return false;
    }
}
