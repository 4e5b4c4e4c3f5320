/*
 * Sizes every child to a square cell one seventh of the given width and places the children left
 * to right, then top to bottom, so the height grows by one cell for each started row of seven.
 */
package com.melvovik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of seven square cells, e.g. twenty emoji and a delete key in
 * three rows.
 */
public class ImageGridView extends ViewGroup {
    private static final int COLUMNS = 7;

    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division drops the remainder: at 720 px the cells are 102 px wide, which leaves
        // 6 px unused at the right edge.
        int cell = width / COLUMNS;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Rounds up, so 21 children give 3 rows and 22 give 4; no children give a height of 0.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        setMeasuredDimension(width, resolveSize(rows * cell, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = (r - l) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int x = (i % COLUMNS) * cell;
            int y = (i / COLUMNS) * cell;
            child.layout(x, y, x + cell, y + cell);
        }
    }
}
