package com.melvovik.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A paged list with a footer row. Pages count from 1: binding the footer asks onLoadMore for page
 * getCurrentPage() + 1, addPage appends a page and moves the counter on, and an empty page means
 * there is no more. onRefresh starts over; the subclass then clears, adds page 1 and sets the
 * counter to 1.
 */
public abstract class LoadMoreAdapter<T> extends BaseAdapter<T, BaseHolder<T>> implements SwipeRefreshLayout.OnRefreshListener {
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private int currentPage;
    private boolean loading;
    private boolean noMore;
    private SwipeRefreshLayout swipeRefreshLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LoadMoreAdapter(Context context, List<T> data) {
        super(context, data);
    }

    public abstract BaseHolder<T> onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindHolder(BaseHolder<T> holder, int position);

    public abstract void onLoadMore();

    /**
     * Forgets the end of the list; no load-more starts until the refresh is done.
     */
    @Override
    public void onRefresh() {
        noMore = false;
        loading = true;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void addPage(List<? extends T> page) {
        if (page.isEmpty()) {
            noMore = true;
        } else {
            getData().addAll(page);
            currentPage++;
        }
        loading = false;
        notifyDataSetChanged();
    }

    public void setRefreshDone() {
        loading = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The number of data rows, without the footer.
     */
    public int getCount() {
        return getData().size();
    }

    public int getViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return getCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getCount() ? TYPE_FOOTER : getViewType(position);
    }

    @Override
    public BaseHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 24, 0, 24);
            footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseHolder<>(footer);
        }
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseHolder<T> holder, int position) {
        if (position != getCount()) {
            onBindHolder(holder, position);
            return;
        }
        ((TextView) holder.itemView).setText(noMore ? "没有更多了" : "加载中…");
        if (!loading && !noMore) {
            loading = true;
            // Asked after the layout that bound the footer, as a page may come at once.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onLoadMore();
                }
            });
        }
    }
}
