/*
 * Sets a view's background drawable through View.setBackground.
 */
package com.sp.lib.common.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtil {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
