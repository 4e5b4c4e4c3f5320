/*
 * Stand-in for the proprietary live-video SDK (com.gensee), which cannot be had: only the members
 * the app calls. It streams nothing.
 */
package com.gensee.chat.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decodes an image with the platform's BitmapFactory, as one frame.
 */
public class GifHelper {
    private Bitmap image;

    /**
     * 0 when the stream held an image.
     */
    public int read(InputStream in) {
        image = BitmapFactory.decodeStream(in);
        return image == null ? 1 : 0;
    }

    public int getFrameCount() {
        return image == null ? 0 : 1;
    }

    public Bitmap getImage() {
        return image;
    }

    public Bitmap getFrame(int index) {
        return image;
    }

    public int getDelay(int index) {
        return 0;
    }
}
