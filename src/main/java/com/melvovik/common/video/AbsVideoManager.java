package com.melvovik.common.video;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.gensee.view.GSVideoView;

/**
 * Base of the video players: the placeholders drawn on a video view while no picture comes, and
 * the events a player tells its screens.
 */
public abstract class AbsVideoManager {

    public interface Callback {
        void onVideoStarted();

        void onFailed();

        void onVideoReleased();
    }

    public static void renderZanWuZhiBo(GSVideoView view) {
        renderDrawable(view, "暂无直播");
    }

    public static void renderConnecting(GSVideoView view) {
        renderDrawable(view, "连接中...");
    }

    /**
     * Writes text in the middle of the view until a picture comes; the text is also the view's
     * content description. A null view is left alone.
     */
    public static void renderDrawable(GSVideoView view, String text) {
        if (view == null) {
            return;
        }
        view.setContentDescription(text);
        view.setBackground(new TextDrawable(text));
    }

    private static class TextDrawable extends Drawable {
        private final String text;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TextDrawable(String text) {
            this.text = text;
            paint.setColor(0xFFFFFFFF);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(36);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawColor(0xFF333333);
            canvas.drawText(text, getBounds().exactCenterX(), getBounds().exactCenterY(), paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
    }
}
