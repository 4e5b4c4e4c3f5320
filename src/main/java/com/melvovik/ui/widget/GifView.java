/*
 * Shows a remote or local image in this ImageView, animating GIF files frame by frame and passing
 * every frame through onCreateFrame, which rounds it by default and can be overridden. display
 * maps a URL to a cache file named by the MD5 of the URL plus its extension: an existing file is
 * shown at once, otherwise it is downloaded into that file and shown on success. showImageFile
 * routes by path suffix, parsing "gif" paths with GifHelper into a looping AnimationDrawable and
 * decoding others with BitmapFactory. showEmpty clears the drawable whenever the input is null or
 * cannot be decoded.
 */
package com.melvovik.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gensee.chat.gif.GifHelper;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.sp.lib.common.admin.Md5;
import com.sp.lib.common.util.ImageUtil;
import com.melvovik.common.http.HttpManager;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class GifView extends ImageView {
    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only strings starting with "http" are fetched; null or any other string, such as a local
     * path, clears the view. A file already in the cache is shown as it is, and nothing here
     * checks its age.
     */
    public void display(String url) {
        if (url != null && url.startsWith("http")) {
            File file = getFile(url);
            if (file.exists()) {
                showImageFile(file);
            } else {
                HttpManager.getInstance()
                        .getClient()
                        .get(url, new FileAsyncHttpResponseHandler(file) {
                            // A failed download leaves whatever the view already showed, and no
                            // partial file that a later display would take as the cached image.
                            @Override
                            public void onFailure(
                                    int statusCode,
                                    Header[] headers,
                                    Throwable throwable,
                                    File file) {
                                file.delete();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, File file) {
                                // The handler wrote into the file from getFile, so the next
                                // display of this URL takes the cached branch.
                                showImageFile(file);
                            }
                        });
            }
        }else{
            showEmpty();
        }
    }

    @NonNull
    private File getFile(String url) {
        int start = url.lastIndexOf(".");
        return new File(
                getContext().getCacheDir(),
                Md5.md5(url) + (start > 0 ? url.substring(start) : ""));
    }

    /**
     * The choice rests on the path text alone and is case-sensitive, so a path ending in "GIF" is
     * decoded as a still bitmap.
     */
    public void showImageFile(File file) {
        if (file == null) {
            showEmpty();
        } else if (file.getAbsolutePath().endsWith("gif")) {
            showGifImage(file);
        } else {
            showNormalImage(file);
        }
    }

    /**
     * GifHelper.read returning 0 is taken as success and any other result clears the view. The
     * stream is read but not closed here, so the caller keeps ownership of it.
     */
    public void displayStream(InputStream inputStream) {
        GifHelper gifHelper = new GifHelper();
        if (gifHelper.read(inputStream) == 0) {
            AnimationDrawable animationDrawable = decodeGif(gifHelper);

            setImageDrawable(animationDrawable);
            // run() shows the next frame and schedules the following one, so one call after
            // setImageDrawable starts the loop.
            animationDrawable.run();
        } else {
            showEmpty();
        }
    }

    private void showGifImage(File file) {
        final GifHelper gifHelper = new GifHelper();
        try {
            if (gifHelper.read(new FileInputStream(file)) == 0) {
                AnimationDrawable animationDrawable = decodeGif(gifHelper);

                setImageDrawable(animationDrawable);
                animationDrawable.run();
            } else {
                showEmpty();
            }
        } catch (FileNotFoundException e) {
            // A file removed between the existence check and this read is only logged, and the
            // view keeps its previous drawable.
            e.printStackTrace();
        }
    }

    @NonNull
    private AnimationDrawable decodeGif(GifHelper gifHelper) {
        final AnimationDrawable animationDrawable = new AnimationDrawable();

        final int frameCount = gifHelper.getFrameCount();
        animationDrawable.addFrame(
                new BitmapDrawable(getResources(), onCreateFrame(gifHelper.getImage())),
                gifHelper.getDelay(0));
        for (int i = 1; i < frameCount; i++) {
            final Bitmap frame = gifHelper.getFrame(i);
            int d = gifHelper.getDelay(i);
            if (d == 0) d = 150;
            animationDrawable.addFrame(new BitmapDrawable(getResources(), onCreateFrame(frame)), d);
        }

        animationDrawable.setOneShot(false);
        return animationDrawable;
    }

    private void showNormalImage(File file) {
        // decodeFile returns null for a missing or undecodable file, which clears the view.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            showEmpty();
        } else {
            setImageBitmap(onCreateFrame(bitmap));
        }
    }

    protected void showEmpty() {
        setImageDrawable(null);
    }

    /**
     * Passes half the frame width to ImageUtil.roundBitmap, e.g. 120 for a 240-pixel frame;
     * overrides must not return null.
     */
    @NonNull
    protected Bitmap onCreateFrame(Bitmap frame) {
        return ImageUtil.roundBitmap(frame, frame.getWidth() / 2);
    }
}
