/*
 * Writes debug log lines, turning a null value into the text null.
 */
package com.sp.lib.common.util;

import android.util.Log;

public class SLog {
    private static final String TAG = "melvovik";

    public static void debug(Object o) {
        Log.d(TAG, String.valueOf(o));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
