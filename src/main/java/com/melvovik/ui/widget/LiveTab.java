/*
 * Text page tab that paints its text with the redA color resource when selected and dark grey
 * rgb(58, 58, 58) otherwise.
 */
package com.melvovik.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.sp.lib.widget.nav.title.TextPageTab;
import com.melvovik.R;

public class LiveTab extends TextPageTab {
    public LiveTab(Context context) {
        super(context);
    }

    public LiveTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onTabSelected(boolean selected) {
        setTextColor(selected ? getResources().getColor(R.color.redA) : Color.rgb(58, 58, 58));
    }
}
