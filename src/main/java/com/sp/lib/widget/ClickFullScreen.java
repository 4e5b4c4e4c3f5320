/*
 * Builds one full-screen dialog that holds a single fitted ImageView; callers load a bitmap or URL
 * into that view and then show the dialog, and a tap on the image dismisses it.
 */
package com.sp.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a tapped image over the whole screen; a tap on it closes it.
 */
public class ClickFullScreen {
    private final Dialog dialog;
    private final ImageView image;

    public ClickFullScreen(Context context) {
        // The full-screen black theme has no title bar, so the image fills the window.
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        image = new ImageView(context);
        // FIT_CENTER keeps the whole image visible and keeps its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
    }

    public void setNetWorkImage(String url) {
        ImageLoader.getInstance().displayImage(url, image);
    }

    public void setRunBitmap(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    /**
     * anchor is the view that was tapped.
     */
    public void showFor(View anchor, boolean animate) {
        dialog.show();
    }

    public void showWithUrl(View anchor, String url) {
        // The URL load starts before the dialog shows, and ImageLoader fills the view when it
        // finishes.
        setNetWorkImage(url);
        showFor(anchor, true);
    }
}
