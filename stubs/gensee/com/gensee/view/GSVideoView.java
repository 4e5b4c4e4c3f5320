/*
 * Stand-in for the proprietary live-video SDK (com.gensee), which cannot be had: only the members
 * the app calls. It streams nothing.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view where the video would be drawn.
 */
public class GSVideoView extends View {
    private int defColor = 0xFF000000;

    public GSVideoView(Context context) {
        super(context);
    }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefColor(int color) {
        defColor = color;
    }

    public void renderDefault() {
        setBackgroundColor(defColor);
    }
}
