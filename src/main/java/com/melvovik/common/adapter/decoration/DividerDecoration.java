/*
 * Row divider. getItemOffsets reserves one pixel under each row, and onDraw fills that pixel in
 * the paint colour across each visible child's width. Subclasses can override drawLine to skip or
 * change lines for some rows.
 */
package com.melvovik.common.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel line under each row; drawLine is asked once for each visible child.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    /**
     * The context is not read; the divider gets a fixed light grey.
     */
    public DividerDecoration(Context context) {
        this(0xFFE0E0E0);
    }

    public DividerDecoration(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The one-pixel bottom offset gives the line its own space, so it does not overlap the
        // next row.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            drawLine(c, parent, state, i);
        }
    }

    /**
     * position is the index of a visible child.
     */
    protected void drawLine(Canvas c, RecyclerView parent, RecyclerView.State state, int position) {
        View child = parent.getChildAt(position);
        // Fills the reserved pixel from the child's left to its right edge.
        c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
    }
}
