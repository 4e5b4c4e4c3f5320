/*
 * Holds one gift row's name, image, price and layout views. It turns a tap anywhere on the row
 * into an item-click callback that carries the holder's adapter position.
 */
package com.melvovik.common.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.common.listener.MyItemClickListener;

public class GiftHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView mNameTv;
    public ImageView mGiftIv;
    public TextView mPriceTv;
    public LinearLayout mGiftLayout;

    private MyItemClickListener mListener;

    public GiftHolder(View rootView, MyItemClickListener listener) {
        super(rootView);
        mNameTv = (TextView) rootView.findViewById(R.id.tv_name);
        mGiftIv = (ImageView) rootView.findViewById(R.id.iv_gift);
        mPriceTv = (TextView) rootView.findViewById(R.id.tv_price);
        mGiftLayout = (LinearLayout) rootView.findViewById(R.id.ll_gift);
        mListener = listener;
        // The whole row is the click target, so v in onClick is always rootView.
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null listener is allowed; clicks are then ignored.
        if (mListener != null) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is unbound
            // or its removal is pending, so listeners should check for it.
            mListener.onItemClick(v, getAdapterPosition());
        }
    }
}
