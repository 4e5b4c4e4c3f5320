package com.melvovik.ui.activity.live;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.melvovik.common.http.HttpInterface;

/**
 * The share panel. The sharing services behind its choices are not part of the app; each choice
 * hands the circle's name and link to the system's share chooser.
 */
public class ShareDialog {
    private static final String[] CHOICES = {"微信好友", "朋友圈", "QQ", "微博"};
    private final Activity activity;
    private final BaseLiveFragment.Callback callback;

    public ShareDialog(Activity activity, BaseLiveFragment.Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show() {
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(CHOICES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String quanzhu_id = callback.getCircleParams().quanzhu_id;
                String name = callback.getCircleParams().name;
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, name)
                        .putExtra(Intent.EXTRA_TEXT, (name == null ? "" : name + " ") + HttpInterface.getBarCodeUrl(quanzhu_id));
                activity.startActivity(Intent.createChooser(send, CHOICES[which]));
            }
        }).show();
    }

    /**
     * The system's chooser sends nothing back.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
