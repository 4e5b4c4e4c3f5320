/*
 * RecyclerView adapter for GiftInfo rows that inflates gift_item and shares one click listener
 * across holders. Each row shows the gift icon, name and price, and its background marks whether
 * the item is chosen.
 */
package com.melvovik.common.adapter.live;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvovik.R;
import com.melvovik.common.entity.GiftInfo;
import com.melvovik.common.listener.MyItemClickListener;
import com.melvovik.common.viewHolder.GiftHolder;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftHolder> {

    private List<GiftInfo> list;

    private MyItemClickListener mItemClickListener;


    public GiftAdapter(MyItemClickListener mItemOnClickListener,
                       List<GiftInfo> list) {

        this.mItemClickListener = mItemOnClickListener;
        this.list=list;

    }
    //inflate view for viewHolder.
    @Override
    public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_item, parent, false);
        return new GiftHolder(itemView, mItemClickListener);
    }

    //连接holder to an ArrayList of data
    @Override
    public void onBindViewHolder(GiftHolder holder, int position) {
        // getImg supplies a drawable resource id, not a URL.
        holder.mGiftIv.setImageResource(list.get(position).getImg());
        holder.mNameTv.setText(list.get(position).getName());
        // Appends a unit suffix to the price, so a price of 10 is shown as 10水宝.
        holder.mPriceTv.setText(list.get(position).getPrice() +"水宝");
        // Both branches set the background. A recycled holder would otherwise keep the highlight
        // left over from an earlier chosen row.
        if(list.get(position).isChoosed()) {
            holder.mGiftLayout.setBackgroundResource(R.drawable.pic_gift_bg);
        }else {
            holder.mGiftLayout.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }
}
