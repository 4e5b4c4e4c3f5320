package com.melvovik.common.utils;

import java.util.List;

/**
 * The page counter of a list that a pull-to-refresh view pages: a refresh replaces the rows with
 * page 1, a load-more appends the next page.
 */
public class PageUtils {
    private int page;
    private boolean isRefresh;

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public <T> void addNewPage(List<T> data, List<T> newPage) {
        if (isRefresh) {
            data.clear();
            page = 1;
        } else if (!newPage.isEmpty()) {
            page++;
        }
        data.addAll(newPage);
    }
}
