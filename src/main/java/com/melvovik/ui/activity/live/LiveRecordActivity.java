/*
 * Hosts a recording playback screen: a VodFragment in the video area and a VideoListFragment below
 * it, with this activity acting as the list's callback. Picking a Recording either starts playback
 * in the fragment or, when the recording is not playable, shows a dialog that leads to
 * VestActivity. The activity binds to LiveService in onCreate and unbinds in onDestroy. Once
 * connected, it turns the service's video and audio display off and registers itself for the
 * service's callbacks. The CircleParams from the launching intent live in a field, are saved with
 * the instance state and are handed to the list through getCircleParams.
 */
package com.melvovik.ui.activity.live;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.view.View;

import com.melvovik.R;
import com.melvovik.common.adapter.chat.CircleParams;
import com.melvovik.common.entity.Recording;
import com.melvovik.common.live.LiveService;
import com.melvovik.ui.BaseActivity;
import com.melvovik.ui.widget.DialogView;

public class LiveRecordActivity extends BaseActivity implements VideoListFragment.Callback, LiveService.LiveServiceCallback {

    public static final String CIRCLE_PARAMS = "circle_params";

    private VodFragment vodFragment;
    private CircleParams circleParams;
    private LiveService liveService;
    private boolean mIsBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        // Null when the intent lacks the extra, in which case getCircleParams also returns null.
        circleParams = getIntent().getParcelableExtra(CIRCLE_PARAMS);

        vodFragment = new VodFragment();
        // The subject stays empty until onOpenVod sets the real one for the chosen recording.
        vodFragment.setSubject("");
        vodFragment.setShowTitle(false);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.videoLayout, vodFragment)
                .add(R.id.fragmentContainer, VideoListFragment.newInstance())
                .commit();

        // Binding is asynchronous, so liveService stays null until onServiceConnected runs.
        doBindService();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Saved under the same key the intent uses, so onRestoreInstanceState can read it back.
        outState.putParcelable(CIRCLE_PARAMS, circleParams);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // keep the params from the intent when nothing was saved
        CircleParams restored = savedInstanceState.getParcelable(CIRCLE_PARAMS);
        if (restored != null) {
            circleParams = restored;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private String vodId;
    private String token;

    @Override
    public void onOpenVod(Recording recording) {

        // is_play is compared as the string "true"; any other value, including null, takes the
        // dialog branch.
        if ("true".equals(recording.is_play)) {
            vodId = recording.video_url;
            token = recording.pwd;
            // The recording's video_url serves as the vod id and its pwd as the token, and both
            // are kept in fields.
            vodFragment.forceStart(vodId, token, false);
            vodFragment.setSubject(recording.subject);
        } else {
            // The dialog's confirm button starts VestActivity without finishing this activity, so
            // it stays on the back stack.
            DialogView.showToastDialog2Button(this, "您不是马甲，或者马甲已过期", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(LiveRecordActivity.this, VestActivity.class));
                }
            }).show();
        }

    }

    @Override
    public CircleParams getCircleParams() {
        return circleParams;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // vodFragment is always assigned in onCreate, so it is non-null here; playback is torn
        // down before the service is unbound.
        vodFragment.destroyVod();
        doUnbindService();
    }

    //======  service ======
    private ServiceConnection serviceCnn = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder binderBridge) {
            // The binder must be a LiveService.LiveBinder, which only a service running in this
            // process can hand back.
            liveService = ((LiveService.LiveBinder) binderBridge).getService();

            // Video and audio display are switched off on connect and again in onVideoStart.
            liveService.showVideo(false);
            liveService.showAudio(false);

            liveService.registerCallback(LiveRecordActivity.this);
        }

        public void onServiceDisconnected(ComponentName className) {
            liveService = null;
        }
    };

    void doBindService() {
        bindService(new Intent(this, LiveService.class),
                serviceCnn, Context.BIND_AUTO_CREATE);
        // mIsBound is set whatever bindService returns; doUnbindService checks it so unbindService
        // runs at most once per bind.
        mIsBound = true;
    }

    void doUnbindService() {
        if (mIsBound) {
            unbindService(serviceCnn);
            mIsBound = false;
        }
    }

    @Override
    public void onInitResult(boolean ret) {

    }

    @Override
    public void onVideoStart() {

        // Depends on the service being connected; liveService is non-null only between
        // onServiceConnected and onServiceDisconnected.
        liveService.showVideo(false);
        liveService.showAudio(false);
    }

    @Override
    public void onVideoStop() {

    }

    @Override
    public void onJoinFailed() {

    }

    @Override
    public void onZanWuZhiBo() {

    }
}
