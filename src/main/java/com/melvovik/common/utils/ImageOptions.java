package com.melvovik.common.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageOptions {
    public static DisplayImageOptions getStandard() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Rounded by radius pixels; half the image size makes it round.
     */
    public static DisplayImageOptions getRound(int radius) {
        return getRoundCorner(radius);
    }

    public static DisplayImageOptions getRoundCorner(int radius) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(radius)).build();
    }
}
