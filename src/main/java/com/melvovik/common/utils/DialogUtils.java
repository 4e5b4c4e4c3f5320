/*
 * Builds and shows a confirm dialog whose yes button calls the caller's listener and whose cancel
 * button only closes it. The dialog is returned so the caller can close it later.
 */
package com.melvovik.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.melvovik.R;

public class DialogUtils {
    /**
     * A yes/no question; the listener runs on yes only.
     */
    public static AlertDialog showConfirmDialog(Context context, final OnClickListenerUtils.OnConfirmBtnClickListerner listener, String message) {
        // show() both builds and displays the dialog, so the returned dialog is already on screen.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
