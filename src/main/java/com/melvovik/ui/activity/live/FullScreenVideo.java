/*
 * Shows the live video full screen in landscape by lending this screen's video view to the live
 * service. onCreate builds the view and a float layer holding the exit button, then binds to the
 * service, and once the bind connects the service is handed the view to draw on. A single tap on
 * the video toggles the float layer, while a double tap or the exit button leaves through
 * onBackPressed. The screen is kept on while this window shows, and onDestroy unbinds only if the
 * bind call returned true.
 */
package com.melvovik.ui.activity.live;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.gensee.view.GSVideoView;
import com.melvovik.R;
import com.melvovik.common.live.LiveService;
import com.melvovik.common.video.OnDoubleClickedListener;
import com.melvovik.ui.BaseActivity;

/**
 * The circle's live video over the whole screen, in landscape: the live service's player draws
 * on this screen's view until it is left. The live room's own view takes the player back when it
 * resumes.
 */
public class FullScreenVideo extends BaseActivity {
    private GSVideoView gsVideoView;
    private VideoFloatLayerController controller;
    private boolean bound;

    /**
     * Hands the service this screen's view when the bind connects; gsVideoView is assigned in
     * onCreate before bindService is called, so it is already set here.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((LiveService.LiveBinder) service).getService().setGsVideoView(gsVideoView);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_live_box_full_screen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        gsVideoView = (GSVideoView) findViewById(R.id.gsView);
        controller = new VideoFloatLayerController(this, findViewById(R.id.exit_full_screen), null, null);
        findViewById(R.id.exit_full_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        gsVideoView.setOnClickListener(new OnDoubleClickedListener() {
            @Override
            public void onDoubleClicked(View v) {
                onBackPressed();
            }

            @Override
            public void onSingleClicked(View v) {
                controller.toggle();
            }
        });
        controller.show();
        // The result is kept because unbindService may only follow a bind that succeeded.
        bound = bindService(new Intent(this, LiveService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bound) {
            unbindService(connection);
        }
    }
}
