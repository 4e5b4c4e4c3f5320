/*
 * Holds the time and content views of one message row. It forwards taps on the delete icon only,
 * with the adapter position, to an item-click listener.
 */
package com.melvovik.common.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.common.listener.MyItemClickListener;

public class MessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView mTimeTv;
    public TextView mContentTv;
    private ImageView mDelIv;

    private MyItemClickListener mListener;

    public MessageHolder(View rootView, MyItemClickListener listener) {
        super(rootView);
        mTimeTv = (TextView) rootView.findViewById(R.id.tv_time);
        mContentTv = (TextView) rootView.findViewById(R.id.tv_content);
        mDelIv = (ImageView) rootView.findViewById(R.id.iv_del);
        mListener = listener;
        // Only the delete icon is clickable here, so the row body itself gives no callback.
        mDelIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // v is always the delete icon, so the listener can treat any call as a delete request
            // for that position.
            mListener.onItemClick(v, getAdapterPosition());
        }
    }
}
