/*
 * Base RecyclerView adapter that keeps a list of items and a Context and LayoutInflater for
 * subclasses. It counts items from the list and binds each row by handing that position's item to
 * the holder's setData. Subclasses supply onCreateViewHolder.
 */
package com.melvovik.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * A list over the caller's own List: changes to getData() show after a notify call.
 */
public abstract class BaseAdapter<T, H extends BaseHolder<T>> extends RecyclerView.Adapter<H> {
    private final Context context;
    private final List<T> data;
    private final LayoutInflater inflater;

    public BaseAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseAdapter(Context context, List<T> data) {
        this.context = context;
        // Kept by reference, not copied, so changes the caller makes to this list are what the
        // adapter shows.
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    public List<T> getData() {
        return data;
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        // The holder stores the item and passes it to its onInit.
        holder.setData(data.get(position));
    }
}
