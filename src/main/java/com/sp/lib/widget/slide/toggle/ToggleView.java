/*
 * A view that stores a ratio and invalidates itself on every change, so a redraw follows. onDraw
 * is not overridden, so the view draws nothing itself. It owns a white, anti-aliased fill paint
 * exposed through getPaint; the stroke width of 4 matters only if the style is switched to a
 * stroke.
 */
package com.sp.lib.widget.slide.toggle;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ToggleView extends View implements ToggleRatio {
    float ratio = 0;

    Paint mPaint = new Paint();

    public ToggleView(Context context) {
        this(context, null);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(0xffffffff);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(4);
        mPaint.setAntiAlias(true);
    }

    @Override
    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    public Paint getPaint() {
        return mPaint;
    }
}
