/*
 * Loads a drawable through ContextCompat, which picks the call that suits the running Android
 * version.
 */
package com.melvovik.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class SDKUtils {
    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
