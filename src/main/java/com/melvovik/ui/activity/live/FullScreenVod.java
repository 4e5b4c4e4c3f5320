/*
 * Plays a video full screen in a player fragment set up from intent extras: id, token, subject and
 * whether to show the title. Playback goes through the shared VodManager instance. It resumes when
 * the screen returns and pauses only when the whole app leaves the foreground. A flag from the
 * intent decides whether the player is torn down when the activity is destroyed. The flag is saved
 * and restored across recreation.
 */
package com.melvovik.ui.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.melvovik.AppDelegate;
import com.melvovik.R;
import com.melvovik.common.video.VodManager;
import com.melvovik.ui.BaseActivity;

public class FullScreenVod extends BaseActivity {

    public static final String EXTRA_SHOW_VIDEO_TITLE = "show_title";
    public static final String EXTRA_SUBJECT = "subject";
    public static final String EXTRA_JOIN_TOKEN = "token";
    public static final String EXTRA_LIVE_ID = "id";
    public static final String EXTRA_DESTROY_INSTANCE = "destroy_vod";

    private MyVodFragment fragment;
    private boolean destroyInstance = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_sceen_vod);
        // A recreated screen keeps the player fragment it had.
        fragment = (MyVodFragment) getSupportFragmentManager().findFragmentById(R.id.videoContainer);
        if (fragment == null) {
            fragment = new MyVodFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.videoContainer, fragment).commit();
        }
        // Full-screen toggling is disabled on the fragment.
        fragment.setFullScreenEnabled(false);
        Intent intent = getIntent();
        // Playback starts from the intent's id and join token on every onCreate, including
        // recreation.
        fragment.playVod(intent.getStringExtra(EXTRA_LIVE_ID), intent.getStringExtra
                (EXTRA_JOIN_TOKEN), false);
        fragment.setSubject(intent.getStringExtra(EXTRA_SUBJECT));
        fragment.setShowTitle(intent.getBooleanExtra(EXTRA_SHOW_VIDEO_TITLE, true));
        // Defaults to false, so unless the caller asks, destroying this screen leaves the shared
        // player alive.
        destroyInstance = getIntent().getBooleanExtra(EXTRA_DESTROY_INSTANCE, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is stored in the saved state so it survives recreation along with the activity.
        outState.putBoolean("destroyInstance", destroyInstance);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        destroyInstance = savedInstanceState.getBoolean("destroyInstance");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a caller that set EXTRA_DESTROY_INSTANCE makes the player get destroyed here.
        if (destroyInstance) {
            fragment.destroyVod();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the shared player is not currently playing, it is told to resume.
        if (!VodManager.getInstance(this).isPlaying()) {
            VodManager.getInstance(this).resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping because another screen of the same app came forward keeps playback going.
        // Pausing happens only when the app itself is no longer in the foreground.
        if (!AppDelegate.getInstance().didAppRunForeground()) {
            VodManager.getInstance(this).pause();
        }
    }

    /**
     * A public static nested class, so the framework can recreate it after a configuration change.
     */
    public static class MyVodFragment extends VodFragment {

        @Override
        public boolean onExit() {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
    }
}
