package com.melvovik.common.utils;

import android.widget.EditText;

import com.sp.lib.common.admin.AdminManager;

public class AuthUtils {
    /**
     * The check of an account form; confirm may be null when the form has no repeated password.
     */
    public static AdminManager get(EditText nick, EditText confirm, EditText password) {
        return new AdminManager(nick, confirm, password);
    }
}
