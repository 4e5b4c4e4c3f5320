package com.melvovik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A user's avatar, loaded from its url like any GifView.
 */
public class AvatarView extends GifView {
    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
