package com.melvovik.common.utils;

import com.melvovik.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageOptions {
    public static DisplayImageOptions getStandard() {
        return base().build();
    }

    /**
     * Rounded by radius pixels; half the image size makes it round.
     */
    public static DisplayImageOptions getRound(int radius) {
        return getRoundCorner(radius);
    }

    public static DisplayImageOptions getRoundCorner(int radius) {
        return base().displayer(new RoundedBitmapDisplayer(radius)).build();
    }

    /**
     * Cached in memory and on disk; a missing or broken image shows the app's icon.
     */
    private static DisplayImageOptions.Builder base() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher);
    }
}
