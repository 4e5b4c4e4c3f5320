/*
 * Shows and hides up to three overlay views (top, bottom and right) over a video with slide
 * animations, skipping any that are null. show() slides the views in and schedules an automatic
 * hide 3000 ms later. toggle() picks hide or show from isFloatingVisible. Hiding plays the
 * out-animation first and sets each view to GONE only when its animation ends.
 */
package com.melvovik.ui.activity.live;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melvovik.R;
import com.melvovik.common.listener.SimpleAnimationListener;

public class VideoFloatLayerController {

    private Context context;

    @Nullable
    private View bottomView;

    @Nullable
    private View topView;

    @Nullable
    private View rightView;

    /**
     * The Handler is bound to the looper of the thread that creates the controller, which is where
     * hideRunnable will run.
     */
    private Handler mHandler = new Handler();

    /**
     * Starts as true, so the controller assumes the views begin visible and the first toggle hides
     * them.
     */
    private boolean isFloatingVisible = true;

    public VideoFloatLayerController(@NonNull Context context, @Nullable View bottomView, @Nullable View topView, @Nullable View rightView) {
        this.context = context;
        this.bottomView = bottomView;
        this.topView = topView;
        this.rightView = rightView;
    }

    public void toggle() {
        if (isFloatingVisible) {
            hide();
        } else {
            show();
        }
    }

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag check makes the timer a no-op if the views were already hidden by hand.
            if (isFloatingVisible) {
                hide();
            }
        }
    };

    public void hide() {
        if (topView != null) hideView(topView, R.anim.float_slide_out_top);

        if (bottomView != null) hideView(bottomView, R.anim.float_slide_out_bottom);

        if (rightView != null) hideView(rightView, R.anim.float_slide_out_right);

        isFloatingVisible = false;
    }

    public void show() {
        if (topView != null) showView(topView, R.anim.float_slide_in_top);

        if (bottomView != null) showView(bottomView, R.anim.float_slide_in_bottom);

        if (rightView != null) showView(rightView, R.anim.float_slide_in_right);

        // Removing any pending hide before posting restarts the timer. For example, show at 0 ms
        // and again at 2000 ms hides once, at 5000 ms.
        mHandler.removeCallbacks(hideRunnable);
        mHandler.postDelayed(hideRunnable, 3000);
        isFloatingVisible = true;
    }

    private class DisappearAnimationListener extends SimpleAnimationListener {
        private View view;

        public DisappearAnimationListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            view.setVisibility(View.GONE);
        }
    }

    private void hideView(View view, int animationRes) {
        Animation animation = AnimationUtils.loadAnimation(context, animationRes);
        // setFillAfter keeps the end frame until the listener turns the view GONE.
        animation.setFillAfter(true);
        animation.setAnimationListener(new DisappearAnimationListener(view));
        view.startAnimation(animation);
    }

    private void showView(View view, int animationRes) {
        Animation animation = AnimationUtils.loadAnimation(context, animationRes);
        animation.setFillAfter(true);
        // The view is made visible before its animation starts; a GONE view would not draw the
        // slide-in.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }
}
