package com.melvovik.common.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.gensee.view.GSVideoView;
import com.melvovik.common.MSG;

import java.util.ArrayList;
import java.util.List;

/**
 * The one video-on-demand player of the app, shared by its screens so that playback outlives
 * them. It keeps the position of the running video in milliseconds, reports it every second
 * through onSeek, and reports MSG.ON_PAUSE (3) and MSG.ON_RESUME (4) when playback stops and goes
 * on. The live-video SDK stand-in plays no media, so a video lasts DURATION.
 */
public class VodManager extends AbsVideoManager {
    public static final int DURATION = 60 * 60 * 1000;
    private static VodManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<>();
    private OnSeekerListener seekerListener;
    private GSVideoView videoView;
    private String vodId;
    private boolean playing;
    private int position;
    private long resumedAt;

    public interface OnSeekerListener {
        void onSeek(int pos);

        void onPlayStatusChanged(int msg);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            int pos = getPosition();
            if (pos >= DURATION) {
                position = DURATION;
                pause();
            } else {
                handler.postDelayed(this, 1000);
            }
            if (seekerListener != null) {
                seekerListener.onSeek(Math.min(pos, DURATION));
            }
        }
    };

    public static synchronized VodManager getInstance(Context context) {
        if (instance == null) {
            instance = new VodManager();
        }
        return instance;
    }

    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Drops a screen's callback, and its seek listener when that is the one set.
     */
    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
        if (seekerListener == callback) {
            seekerListener = null;
        }
    }

    public void setSeekerListener(OnSeekerListener listener) {
        seekerListener = listener;
    }

    public void setGSView(GSVideoView view) {
        videoView = view;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * showCover leaves room for the cover picture; the stand-in draws none.
     */
    public void adjustVideoSize(boolean showCover) {
    }

    public void start(String id, String pwd) {
        vodId = id;
        position = 0;
        if (videoView != null) {
            videoView.setContentDescription(id);
        }
        play();
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onVideoStarted();
        }
    }

    public void pause() {
        if (!playing) {
            return;
        }
        position = getPosition();
        playing = false;
        handler.removeCallbacks(tick);
        if (seekerListener != null) {
            seekerListener.onPlayStatusChanged(MSG.ON_PAUSE);
        }
    }

    /**
     * Goes on with a paused video; does nothing when none was started.
     */
    public void resume() {
        if (vodId != null && !playing) {
            play();
        }
    }

    private void play() {
        playing = true;
        resumedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
        if (seekerListener != null) {
            seekerListener.onPlayStatusChanged(MSG.ON_RESUME);
        }
    }

    public void seekTo(int pos) {
        position = Math.max(0, Math.min(pos, DURATION));
        resumedAt = SystemClock.uptimeMillis();
        if (seekerListener != null) {
            seekerListener.onSeek(position);
        }
    }

    /**
     * The running video's length in milliseconds.
     */
    public int getTime() {
        return vodId == null ? 0 : DURATION;
    }

    public int getPosition() {
        return playing ? (int) Math.min(DURATION, position + SystemClock.uptimeMillis() - resumedAt) : position;
    }

    public void release() {
        handler.removeCallbacks(tick);
        playing = false;
        vodId = null;
        position = 0;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onVideoReleased();
        }
    }

    public void destroy() {
        callbacks.clear();
        seekerListener = null;
        videoView = null;
    }
}
