package com.sp.lib.widget.slide.toggle;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Three menu bars that turn into a back arrow as the ratio goes from 0 to 1.
 */
public class ArrowToggle extends ToggleView {
    public ArrowToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h) * 0.6f;
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        float left = cx - size / 2;
        float right = cx + size / 2;
        float gap = size / 3;
        // The middle bar stays; the outer bars swing from horizontal into the two arms of an
        // arrow pointing left.
        float endX = right - (right - cx) * ratio;
        canvas.drawLine(left, cy, right, cy, mPaint);
        canvas.drawLine(left, cy - gap * (1 - ratio), endX, cy - gap, mPaint);
        canvas.drawLine(left, cy + gap * (1 - ratio), endX, cy + gap, mPaint);
    }
}
