/*
 * Item decoration that draws a centred grey message over the list while its adapter has no items.
 * setEmpty changes the message; null hides it.
 */
package com.melvovik.common.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

/**
 * Writes a text in the middle of a list that has no items.
 */
public class EmptyDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String empty;

    public EmptyDecoration(Context context, String empty) {
        this.empty = empty;
        paint.setColor(0xFF888888);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text size is 14 scaled pixels, so it follows the user's font size setting.
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setEmpty(String empty) {
        this.empty = empty;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // A missing adapter also counts as empty. An adapter whose count includes an extra row,
        // like LoadMoreAdapter's footer, always reports at least 1, so the text never shows there.
        if (empty != null && (adapter == null || adapter.getItemCount() == 0)) {
            c.drawText(empty, parent.getWidth() / 2f, parent.getHeight() / 2f, paint);
        }
    }
}
