/*
 * Tells a single click from a double click on one view. The first click records its time and posts
 * a delayed single-click task on a Handler. A second click within duration milliseconds cancels
 * that task and calls onDoubleClicked. The no-argument Handler binds to the creating thread's
 * Looper, so instances must be created on such a thread.
 */
package com.melvovik.common.video;

import android.os.Handler;
import android.view.View;

abstract public class OnDoubleClickedListener implements View.OnClickListener {
    long lastTime = 0;
    private SingleClick singleClick = new SingleClick();
    private Handler mHandler = new Handler();
    long duration;

    public OnDoubleClickedListener(long duration) {
        this.duration = duration;
    }

    public OnDoubleClickedListener() {
        this(300);
    }

    @Override
    final public void onClick(View v) {
        long curTime = System.currentTimeMillis();
        // With duration 300, clicks at 1000 and 1200 give 200 <= 300, so the second click counts
        // as a double click.
        if (curTime - lastTime <= duration) {
            mHandler.removeCallbacks(singleClick);
            onDoubleClicked(v);
            // Resetting to 0 makes a third quick click start a new pair instead of firing another
            // double click.
            lastTime = 0;
        } else {
            lastTime = curTime;
            singleClick.setView(v);
            mHandler.postDelayed(singleClick, duration);
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to a click that got no second click
     * within duration.
     */
    public void onSingleClicked(View v) {
    }

    public abstract void onDoubleClicked(View v);

    private class SingleClick implements Runnable {
        private View view;

        public void setView(View view){
            this.view = view;
        }
        @Override
        public void run() {
            onSingleClicked(view);
        }
    }
}
