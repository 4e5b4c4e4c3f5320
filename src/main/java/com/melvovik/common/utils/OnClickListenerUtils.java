/*
 * Holds the callback that DialogUtils.showConfirmDialog runs on yes.
 */
package com.melvovik.common.utils;

public class OnClickListenerUtils {
    public interface OnConfirmBtnClickListerner {
        void onConfirm();
    }
}
