/*
 * Stand-in for the proprietary live-video SDK (com.gensee), which cannot be had: only the members
 * the app calls. It streams nothing.
 */
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.InitParam;
import com.gensee.view.GSVideoView;

/**
 * join answers onJoin(6), the SDK's success code, and then onVideoBegin(); leave answers onLeave.
 * Answers come on the main thread. A released player can join again.
 */
public class Player {
    public static final int JOIN_OK = 6;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayListener listener;

    /**
     * Nothing is drawn, so the view is not kept.
     */
    public void setGSVideoView(GSVideoView view) {
    }

    public void join(Context context, InitParam param, final OnPlayListener listener) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onJoin(JOIN_OK);
                listener.onVideoBegin();
            }
        });
    }

    public void leave() {
        final OnPlayListener left = listener;
        if (left != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    left.onLeave(0);
                }
            });
        }
    }

    public void release(Context context) {
        listener = null;
    }

    /**
     * true turns the video off; nothing plays, so safe at any time.
     */
    public void videoSet(boolean off) {
    }

    /**
     * true turns the audio off; nothing plays, so safe at any time.
     */
    public void audioSet(boolean off) {
    }
}
