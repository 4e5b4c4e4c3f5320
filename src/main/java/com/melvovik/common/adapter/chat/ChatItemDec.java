/*
 * Leaves a bottom gap of 6 density-independent pixels under every chat row; at density 2.0 that is
 * 12 pixels.
 */
package com.melvovik.common.adapter.chat;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space between chat rows.
 */
public class ChatItemDec extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, (int) (6 * view.getResources().getDisplayMetrics().density));
    }
}
