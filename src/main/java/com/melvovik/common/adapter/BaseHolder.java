package com.melvovik.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row that shows one item. setData stores the item and hands it to onInit; a tap on the row
 * goes to onClick, which tells the listener, if any, the row's position.
 */
public class BaseHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
    private T data;
    private OnItemListener listener;

    public interface OnItemListener {
        void onClick(View itemView, int position);
    }

    public BaseHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    public void setData(T data) {
        this.data = data;
        onInit(data);
    }

    public T getData() {
        return data;
    }

    protected void onInit(T data) {
    }

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(itemView, getAdapterPosition());
        }
    }
}
