package com.sp.lib.common.admin;

import android.widget.EditText;

import com.sp.lib.common.util.ContextUtil;

/**
 * Checks an account form before it is sent: the nickname, the password and, when the form has
 * one, its repetition. Each failed rule is told to the user and stops the check.
 */
public class AdminManager {
    private final EditText nick;
    private final EditText confirm;
    private final EditText password;

    public AdminManager(EditText nick, EditText confirm, EditText password) {
        this.nick = nick;
        this.confirm = confirm;
        this.password = password;
    }

    /**
     * True when every field passes.
     */
    public boolean start() {
        String name = nick.getText().toString().trim();
        String psw = password.getText().toString();
        if (!name.matches("^[A-Za-z0-9\\u4e00-\\u9fa5][A-Za-z0-9_\\u4e00-\\u9fa5]{1,14}$")) {
            ContextUtil.toast("昵称以英文字母、汉字、阿拉伯数字开头，长度2-15");
            return false;
        }
        if (psw.length() < 4 || psw.length() > 16) {
            ContextUtil.toast("密码为4-16位！");
            return false;
        }
        if (confirm != null && !psw.equals(confirm.getText().toString())) {
            ContextUtil.toast("两次输入的密码不一致");
            return false;
        }
        return true;
    }
}
