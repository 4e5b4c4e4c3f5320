/*
 * Plays one video-on-demand item in a VodFragment, using the id, token and subject from the
 * launching intent, and shows the box title and summary. An existing fragment is reused when the
 * activity is recreated. Playback goes through the shared VodManager: it is resumed in onResume
 * and paused in onStop only when the app is not in the foreground. The fragment tears it down in
 * onDestroy.
 */
package com.melvovik.ui.activity.box;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.melvovik.AppDelegate;
import com.melvovik.R;
import com.melvovik.common.video.VodManager;
import com.melvovik.ui.BaseActivity;
import com.melvovik.ui.activity.live.VodFragment;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {
    // /activity_box_detail.xml

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_SUBJECT = "subject";
    public static final String EXTRA_BOX_TITLE = "box_title";
    public static final String EXTRA_BOX_SUMMARY = "box_summary";

    VodFragment fragment;

    String id;
    String token;
    String subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_detail);

        // get from intent
        id = getIntent().getStringExtra(EXTRA_ID);
        token = getIntent().getStringExtra(EXTRA_TOKEN);
        subject = getIntent().getStringExtra(EXTRA_SUBJECT);

        // A recreated screen keeps the player fragment it had.
        fragment = (VodFragment) getSupportFragmentManager().findFragmentById(R.id.videoContainer);
        if (fragment == null) {
            fragment = new VodFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.videoContainer, fragment).commit();
        }
        // Playback starts on every onCreate, including after recreation, with the intent values.
        fragment.playVod(id, token, true);
        fragment.setSubject(subject);

        titleText = (TextView) findViewById(R.id.titleText);
        summaryText = (TextView) findViewById(R.id.summaryText);

        titleText.setText(getIntent().getStringExtra(EXTRA_BOX_TITLE));
        summaryText.setText(getIntent().getStringExtra(EXTRA_BOX_SUMMARY));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onRestoreInstanceState runs after onCreate, so these values replace the fields only
        // after playback has already started with the intent values.
        outState.putString(EXTRA_ID, id);
        outState.putString(EXTRA_TOKEN, token);
        outState.putString(EXTRA_SUBJECT, subject);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        id = savedInstanceState.getString(EXTRA_ID);
        token = savedInstanceState.getString(EXTRA_TOKEN);
        subject = savedInstanceState.getString(EXTRA_SUBJECT);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled; any other click is ignored.
        if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragment.destroyVod();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only when the shared player is not already playing.
        if (!VodManager.getInstance(this).isPlaying())
            VodManager.getInstance(this).resume();
    }

    TextView titleText, summaryText;

    @Override
    public void onStop() {
        super.onStop();
        // Pauses only when AppDelegate reports the app not running in the foreground; otherwise
        // playback continues through onStop.
        if (!AppDelegate.getInstance().didAppRunForeground()) {
            VodManager.getInstance(this).pause();
        }
    }


}
