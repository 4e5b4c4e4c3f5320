package com.melvovik.common.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference files named after a key class.
 */
public class Preference {
    /**
     * Keys of the saved account: "name", "psw", "sv_psw".
     */
    public interface USER {
    }

    public static SharedPreferences get(Context context, Class<?> key) {
        return context.getSharedPreferences(key.getSimpleName(), Context.MODE_PRIVATE);
    }
}
