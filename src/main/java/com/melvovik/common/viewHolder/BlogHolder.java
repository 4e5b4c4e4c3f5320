/*
 * Finds the views of one article row once, in the constructor. The adapter then fills these public
 * fields on each bind, and taps on the row are passed on.
 */
package com.melvovik.common.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.common.listener.MyItemClickListener;

/**
 * One article row: title, summary, date and reads; a tap goes to the listener with the row's
 * position.
 */
public class BlogHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView mTitleTv;
    public TextView mDescTv;
    public TextView mTimeTv;
    public TextView mNumberTv;
    private final MyItemClickListener mListener;

    public BlogHolder(View itemView, MyItemClickListener listener) {
        super(itemView);
        mListener = listener;
        mTitleTv = (TextView) itemView.findViewById(R.id.tv_title);
        mDescTv = (TextView) itemView.findViewById(R.id.tv_desc);
        mTimeTv = (TextView) itemView.findViewById(R.id.tv_time);
        mNumberTv = (TextView) itemView.findViewById(R.id.tv_number);
        // The whole row is the click target, so the view passed to the listener is the row itself.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // getAdapterPosition gives the row's current place in the adapter. While the layout is
            // updating it can be RecyclerView.NO_POSITION (-1), and that value is passed on as it
            // is.
            mListener.onItemClick(v, getAdapterPosition());
        }
    }
}
