package com.sp.lib.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

/**
 * Holds the application Context for code that has none at hand. The Application sets it in
 * onCreate, before any screen runs.
 */
public class ContextUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void toast(CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown only in debuggable builds.
     */
    public static void toast_debug(String text) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            toast(text);
        }
        SLog.debug(text);
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
