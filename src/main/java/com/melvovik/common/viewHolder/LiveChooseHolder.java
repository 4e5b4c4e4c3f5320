/*
 * Holds one choice row's title, chosen-mark image and divider view. It reports taps on the whole
 * row to an item-click listener along with the adapter position.
 */
package com.melvovik.common.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.common.listener.MyItemClickListener;

public class LiveChooseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView title;
    public ImageView mChoosedIv;
    public View mLineView;

    private MyItemClickListener mListener;

    public LiveChooseHolder(View rootView, MyItemClickListener listener) {
        super(rootView);
        title = (TextView) rootView.findViewById(R.id.tv_title);
        mChoosedIv = (ImageView) rootView.findViewById(R.id.iv_choosed);
        mLineView = rootView.findViewById(R.id.line);
        mListener = listener;
        // The row root, not the title or the mark, receives the click.
        rootView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // A null listener means taps do nothing; the position passed on may be NO_POSITION during
        // layout changes.
        if (mListener != null) {
            mListener.onItemClick(v, getAdapterPosition());
        }
    }
}
