/*
 * Shows a live stream full screen in landscape by pointing the player held statically by
 * LiveBoxActivity at this screen's video view. A single tap on the video toggles the control
 * layer, and a double tap or the exit button goes back.
 */
package com.melvovik.ui.activity.live;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.gensee.view.GSVideoView;
import com.melvovik.R;
import com.melvovik.common.video.OnDoubleClickedListener;
import com.melvovik.ui.BaseActivity;
import com.melvovik.ui.activity.box.LiveBoxActivity;

/**
 * 直播全屏界面。
 */
public class LiveBoxFullScreenActivity extends BaseActivity {

    GSVideoView gsVideoView;

    /**
     * Shows and hides the control layer that holds the exit button; single taps on the video
     * toggle it.
     */
    private VideoFloatLayerController controller;

    private boolean mIsBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces landscape no matter how the device is held.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.activity_live_box_full_screen);

        gsVideoView = (GSVideoView) findViewById(R.id.gsView);
        // 保持点亮，
        // 需要在播放的地方添加，一直在播放尽量设置
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 加载控制层
        controller = new VideoFloatLayerController(this,
                findViewById(R.id.exit_full_screen), null, null);
        // 返回
        findViewById(R.id.exit_full_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // One listener handles both gestures, so a double tap goes back instead of toggling the
        // controls.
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
        // 默认显示视频层
        controller.show();
        // The player lives in a static field of LiveBoxActivity, and sending its output here is
        // what shows video. A null player leaves the view blank.
        if (LiveBoxActivity.mPlayer != null){
            LiveBoxActivity.mPlayer.setGSVideoView(gsVideoView);
        }
    }

}
