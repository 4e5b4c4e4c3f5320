/*
 * Plays a recorded video through the VodManager from VodManager.getInstance, over a tap-toggled
 * overlay with title, play/pause, seek bar and full-screen controls. initialize registers the
 * fragment as the manager's callback and seek listener and wires the views. playVod starts
 * playback, and the manager's onVideoStarted sizes and enables the seek bar and shows the overlay,
 * which hides itself after five seconds. onSeek moves the bar, and releasing a drag seeks the
 * manager. While attached, the fragment binds LiveService, whose connection switches off the
 * service's video and audio display until it disconnects.
 */
package com.melvovik.ui.activity.live;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gensee.view.GSVideoView;
import com.sp.lib.common.util.ContextUtil;
import com.melvovik.R;
import com.melvovik.common.MSG;
import com.melvovik.common.live.LiveService;
import com.melvovik.common.video.AbsVideoManager;
import com.melvovik.common.video.OnDoubleClickedListener;
import com.melvovik.common.video.VodManager;
import com.melvovik.ui.BaseFragment;

public class VodFragment extends BaseFragment implements View.OnClickListener, AbsVideoManager.Callback, VodManager.OnSeekerListener, SeekBar.OnSeekBarChangeListener {
    VodManager mVodManager;
    private RelativeLayout titleLayout;
    private LinearLayout bottomLayout;
    private FrameLayout floatLayer;
    /**
     * Tracks the overlay as shown or hidden; it flips as soon as an animation starts, not when it
     * ends, so taps during an animation toggle the right way.
     */
    private boolean isFloatingVisible = true;
    private boolean displayFullScreen = true;                                                                    //是否支持强制全屏
    private String vodId, vodPsw;
    private GSVideoView gsView;
    private ImageView back, btnpause, fullScreen;
    private TextView tvtitlecircle, tvtime;
    private TextView tvsubject;
    private String subject;
    private SeekBar seekBar;
    /**
     * Total length from the manager, used as the seek bar maximum and as the right half of the
     * time text; setTime divides it by 1000, so it is treated as milliseconds.
     */
    private int maxTime;
    private boolean showTitle = true;
    private Handler mHandler = new Handler();
    /**
     * Posted five seconds after each showPop; the check skips the hide animation if the overlay
     * was already hidden by a tap in the meantime.
     */
    Runnable hidePop = new Runnable() {
        @Override
        public void run() {
            if (isFloatingVisible) hidePop();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vod_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The manager outlives this view, so it stops calling into it.
        mVodManager.removeCallback(this);
    }

    public void setFullScreenEnabled(boolean able) {
        displayFullScreen = able;
    }

    @Override
    protected void initialize() {
        // Everything below uses the manager, so destroyVod and onDestroyView are only reached
        // safely after this has run.
        mVodManager = VodManager.getInstance(getActivity());
        mVodManager.addCallback(this);
        gsView = (GSVideoView) findViewById(R.id.gsView);
        back = (ImageView) findViewById(R.id.back);
        tvtitlecircle = (TextView) findViewById(R.id.tv_title_circle);
        tvsubject = (TextView) findViewById(R.id.tv_subject);

        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);

        btnpause = (ImageView) findViewById(R.id.btn_pause);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        tvtime = (TextView) findViewById(R.id.tv_time);
        fullScreen = (ImageView) findViewById(R.id.fullScreen);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        floatLayer = (FrameLayout) findViewById(R.id.floatLayer);

        // Applies a value set through setShowTitle before the view existed.
        setShowTitle(showTitle);

        back.setOnClickListener(this);
        fullScreen.setOnClickListener(this);
        btnpause.setOnClickListener(this);
        mVodManager.setSeekerListener(this);
        gsView.setOnClickListener(new OnDoubleClickedListener() {
            @Override
            public void onDoubleClicked(View view) {
                // onExit returns false here, so a double tap always reaches the branch below; a
                // subclass that returns true suppresses it.
                if (!onExit()) {
                    if (displayFullScreen) {
                        displayFullScreen();
                    } else {
                        onSingleClicked(view);
                    }
                }
            }

            @Override
            public void onSingleClicked(View v) {
                if (isFloatingVisible) {
                    hidePop();
                } else {
                    showPop();
                }
            }
        });

        // The bar stays disabled until onVideoStarted supplies the length, so it cannot be dragged
        // before playback.
        seekBar.setProgress(0);
        seekBar.setEnabled(false);

        // playVod called before the view existed only stored the id and password; playback starts
        // here instead.
        if (!TextUtils.isEmpty(vodId)) {
            playVod(vodId, vodPsw, true);
        }
        // Reapplies a subject stored before tvsubject existed.
        setSubject(subject);
        if (!displayFullScreen) {
            fullScreen.setImageResource(R.drawable.exit_full_screen);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handed over on every resume so the manager draws into this fragment's view again after
        // another screen, such as FullScreenVod, used it.
        mVodManager.setGSView(gsView);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        doBindService();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        doUnbindService();
    }

    public boolean onExit() {
        return false;
    }

    /**
     * 获取影音视频时间
     *
     * @param s 当前播放时间
     * @return
     */
    private String getTime(int s) {
        // Splits whole seconds into hours, minutes and seconds; 3725 becomes 01:02:05, and hours
        // past 99 just print more digits.
        String mTime = String.format("%02d", s / (3600)) + ":"
                + String.format("%02d", s % 3600 / 60) + ":"
                + String.format("%02d", (s % 3600) % 60);
        return mTime;
    }

    /**
     * 显示浮层
     */
    private void showPop() {
        Context context = getActivity();
        if (context != null) {
            Animation topIn = AnimationUtils.loadAnimation(context, R.anim.abc_slide_in_top);
            Animation bottomIn = AnimationUtils.loadAnimation(context, R.anim.abc_slide_in_bottom);
            // Keeps the views at their slid-in position once the animation finishes.
            topIn.setFillAfter(true);
            bottomIn.setFillAfter(true);
            floatLayer.setVisibility(View.VISIBLE);
            titleLayout.startAnimation(topIn);
            bottomLayout.startAnimation(bottomIn);
            // Removing first restarts the five-second timer, so repeated taps never leave an older
            // hide pending.
            mHandler.removeCallbacks(hidePop);
            mHandler.postDelayed(hidePop, 5000);
            isFloatingVisible = true;
        }
    }

    /**
     * 隐藏浮层
     */
    private void hidePop() {
        Context context = getActivity();
        if (context != null) {
            Animation topOut = AnimationUtils.loadAnimation(context, R.anim.abc_slide_out_top);
            Animation bottomOut = AnimationUtils.loadAnimation(context, R.anim.abc_slide_out_bottom);
            topOut.setFillAfter(true);
            bottomOut.setFillAfter(true);
            // Set before the animation so a tap while sliding out calls showPop.
            isFloatingVisible = false;
            bottomOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The layer is hidden only after the bottom bar finishes sliding out, so the
                    // animation stays visible.
                    floatLayer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            titleLayout.startAnimation(topOut);
            bottomLayout.startAnimation(bottomOut);
        }
    }

    /**
     * 播放视频
     *
     * @param id  :文件id
     * @param pwd ：口令
     */
    public void playVod(String id, String pwd, boolean showCover) {
        // Stored even when the view is not ready, so initialize, displayFullScreen and forceStart
        // can use them later.
        vodId = id;
        vodPsw = pwd;
        if (gsView != null) {
            // When the manager is already playing, no start event will follow, so onVideoStarted
            // is called directly to enable the seek bar and show the overlay.
            if (!mVodManager.isPlaying()) {
                mVodManager.adjustVideoSize(showCover);
                mVodManager.start(id, pwd);
                btnpause.setImageResource(R.drawable.pause);
            } else {
                btnpause.setImageResource(R.drawable.pause);
                onVideoStarted();
            }
            // Draws the open_vod message onto the video view, and LiveService is stopped so only
            // this player runs.
            showSwitchDialog(ContextUtil.getString(R.string.open_vod));
            getActivity().stopService(new Intent(getActivity(), LiveService.class));
        }
    }

    /**
     * 强制恢复视频播放
     */
    public void forceStart(String id, String pwd, boolean showCover) {
        // Releases the current session before playVod, so playback is restarted from the given id.
        mVodManager.release();
        playVod(id, pwd, showCover);
    }

    private void showSwitchDialog(String msg) {
        if (gsView != null) AbsVideoManager.renderDrawable(gsView, msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.fullScreen:
                if (displayFullScreen) {
                    displayFullScreen();
                } else {
                    onExit();
                }
                break;
            case R.id.btn_pause:
                // The button icon is not changed here; onPlayStatusChanged sets it when the
                // manager reports the pause or resume.
                boolean isPlaying = mVodManager.isPlaying();
                if (isPlaying) {
                    mVodManager.pause();
                } else {
                    mVodManager.resume();
                }
                break;
        }
    }

    /**
     * 安卓强制全屏
     */
    private void displayFullScreen() {
        Intent intent = new Intent(getActivity(), FullScreenVod.class);
        // Passes the current id, password and subject so the full-screen activity can open the
        // same video.
        intent.putExtra("token", vodPsw).putExtra("id", vodId).putExtra("subject", subject).putExtra("destroy_vod", false);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.full_screen_in, R.anim.half_screen_out);
    }

    @Override
    public void onVideoStarted() {
        // Keeps the screen on during playback; skipped when the fragment is detached.
        if (getActivity() != null) getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        maxTime = mVodManager.getTime();
        seekBar.setMax(maxTime);
        seekBar.setEnabled(true);
        // The listener is attached only now, so progress changes before playback never update the
        // time text.
        seekBar.setOnSeekBarChangeListener(this);
        showPop();
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onVideoReleased() {
    }

    public void destroyVod() {
        // mVodManager is assigned only in initialize, so this may run before the view was created.
        if (mVodManager != null) {
            mVodManager.release();
            mVodManager.destroy();
        }
    }

    @Override
    public void onSeek(int pos) {
        // This fires onProgressChanged with fromUser false, which refreshes the time text.
        seekBar.setProgress(pos);
    }

    /**
     * 播放状态改变时调用
     *
     * @param msg
     */
    @Override
    public void onPlayStatusChanged(int msg) {
        switch (msg) {
            case MSG.ON_PAUSE://暂停
                btnpause.setImageResource(R.drawable.play);
                break;

            case MSG.ON_RESUME://播放
                btnpause.setImageResource(R.drawable.pause);
                break;

        }
    }

    private void setTime(int pos) {
        // Both values are milliseconds; progress 65000 of 3600000 shows 00:01:05/01:00:00.
        tvtime.setText(getTime(pos / 1000) + "/" + getTime(maxTime / 1000));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setTime(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int pos = seekBar.getProgress();
        // Seeks only when the finger lifts; during a drag only the time text follows the thumb.
        mVodManager.seekTo(pos);

    }

    /**
     * 显示标题
     *
     * @param subject
     */
    public void setSubject(String subject) {
        // Kept for initialize and for the subject extra passed to FullScreenVod.
        this.subject = subject;
        if (tvsubject != null)
            tvsubject.setText(tvsubject.getContext().getString(R.string.video_subject_s, subject));
    }

    /**
     * 设置是否显示标题
     *
     * @param showTitle
     */
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        if (tvtitlecircle != null) tvtitlecircle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
    }

    ////connect service
    public boolean mIsBound = false;
    /**
     * Turns the service's own video and audio display off while this fragment is bound, and back
     * on when the connection drops.
     */
    private ServiceConnection serviceCnn = new ServiceConnection() {
        public LiveService liveService;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            liveService = ((LiveService.LiveBinder) service)
                    .getService();
            liveService.showVideo(false);
            liveService.showAudio(false);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            liveService.showVideo(true);
            liveService.showAudio(true);
            liveService = null;
        }
    };

    void doBindService() {
        Intent serviceIntent = new Intent(getActivity(), LiveService.class);

        // Context.BIND_AUTO_CREATE 自动创建Service
        getActivity().bindService(serviceIntent, serviceCnn, Context.BIND_AUTO_CREATE);
        // Guards doUnbindService so detaching without a bind, or twice, does not unbind again.
        mIsBound = true;
    }

    void doUnbindService() {
        if (mIsBound) {
            getActivity().unbindService(serviceCnn);
            mIsBound = false;
        }
    }
}
