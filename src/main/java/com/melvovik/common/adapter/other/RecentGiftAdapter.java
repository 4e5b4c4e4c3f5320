/*
 * Shows recently sent gifts in RecentGiftHolder rows. Item storage and binding come from
 * BaseAdapter.
 */
package com.melvovik.common.adapter.other;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.melvovik.common.adapter.BaseAdapter;
import com.melvovik.common.entity.Gift;

/**
 * 此类描述的是： 最近发过的礼物
 */
public class RecentGiftAdapter extends BaseAdapter<Gift,RecentGiftHolder> {


    public RecentGiftAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public RecentGiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // A new holder inflates its own layout from the parent.
        return new RecentGiftHolder(parent);
    }

}
