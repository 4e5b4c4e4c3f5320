/*
 * Shows a live box screen: a video view on top and a tabbed pager of chat, video list and
 * introduction below. The static start method shows a progress dialog and checks the box detail
 * after 500 ms. It then opens this activity or TrainingCenterActivity through enter, or routes to
 * BookBoxActivity or VestActivity by error code. onCreate builds the views, registers the online
 * broadcast receiver and loads live info through getBoxDetail; when live info exists, initLiveRoom
 * joins a Player whose callbacks set bJoinSuccess and show or hide the no_live overlay. The Player
 * sits in a static field that onResume reattaches to gsView and that releasePlayer and onDestroy
 * clear.
 */
package com.melvovik.ui.activity.box;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.view.GSVideoView;
import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.JsonUtil;
import com.sp.lib.common.util.SLog;
import com.melvovik.AppDelegate;
import com.melvovik.R;
import com.melvovik.common.adapter.chat.CircleParams;
import com.melvovik.common.entity.CircleInfo;
import com.melvovik.common.entity.LiveInfo;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.live.LiveService;
import com.melvovik.common.utils.ChatManager;
import com.melvovik.common.video.AbsVideoManager;
import com.melvovik.common.video.OnDoubleClickedListener;
import com.melvovik.ui.BaseActivity;
import com.melvovik.ui.BaseFragment;
import com.melvovik.ui.activity.live.LiveBoxFullScreenActivity;
import com.melvovik.ui.activity.live.TrainingCenterActivity;
import com.melvovik.ui.activity.live.VestActivity;
import com.melvovik.ui.activity.live.VideoFloatLayerController;
import com.melvovik.ui.fragment.FragmentAdapter;
import com.melvovik.ui.pop.ProgressIDialog;
import com.melvovik.ui.widget.DialogView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveBoxActivity extends BaseActivity implements LiveBoxCallback, OnPlayListener {
    /**
     * Intent extra keys that enter and start write and onCreate reads back for the box id and
     * quanzhu_id.
     */
    public static final String
            EXTRA_BOX_ID = "EXTRA_BOX_ID",
            EXTRA_QUANZHU_ID = "EXTRA_QUANZHU_ID";

    /**
     * Static, so it is not tied to one activity instance; initLiveRoom replaces it, releasePlayer
     * sets it to null, and onResume reattaches it to gsView while it is non-null.
     */
    public static Player mPlayer;
    public static final String TEST_ONLINE = "test_online";

    TabLayout tabLayout;
    ViewPager viewPager;
    GSVideoView gsView;
    VideoFloatLayerController controller;

    private String box_id;
    private CircleInfo mUserInfo;
    /**
     * Set by onJoin with code 6 and cleared when the player leaves or fails. It decides whether an
     * "online" broadcast should join again.
     */
    private boolean bJoinSuccess = false;
    private LiveInfo mLiveInfo;
    private LiveService liveService;
    private boolean mIsBound;

    /**
     * Opens the screen without asking the server; box id "332" goes to TrainingCenterActivity, and
     * any other id, null included since "332".equals(null) is false, goes to this activity with
     * the same two extras.
     */
    public static void enter(Context context, String box_id, String quanzhu_id) {
        if ("332".equals(box_id)) {
            context.startActivity(new Intent(context, TrainingCenterActivity.class)
                    .putExtra(LiveBoxActivity.EXTRA_BOX_ID, box_id)
                    .putExtra(LiveBoxActivity.EXTRA_QUANZHU_ID, quanzhu_id));
        } else {
            context.startActivity(new Intent(context, LiveBoxActivity.class)
                    .putExtra(LiveBoxActivity.EXTRA_BOX_ID, box_id)
                    .putExtra(LiveBoxActivity.EXTRA_QUANZHU_ID, quanzhu_id));
        }
    }

    public static void start(final Context context, final String box_id, final String quanzhu_id) {
        final ProgressIDialog dialog = ProgressIDialog.create(context, "");
        dialog.setCancelable(false);
        dialog.show();

        // request the box detail after a short delay while the progress dialog is shown
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                SRequest request = HttpInterface.getBoxDetail(0, box_id, "2", "");
                HttpManager.getInstance().postMobileApi(context, request, new HttpHandler(context) {
                    @Override
                    protected void showToast(boolean showToast, Response response) {
                    }

                    @Override
                    public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                        enter(context, box_id, quanzhu_id);
                    }

                    @Override
                    public void onResultError(int statusCode, Header[] headers, Response response) throws JSONException {

                        // "9518" opens BookBoxActivity with the same "2" argument, "9044" opens
                        // VestActivity with the server message, and any other code shows the
                        // message in a dialog only when response.status is false.
                        if ("9518".equals(response.code)) {
                            BookBoxActivity.start(context, box_id, "2", quanzhu_id);
                        } else if ("9044".equals(response.code)) {
                            VestActivity.offer(context, response.message);
                        } else {
                            if (!response.status)
                                DialogView.showToastDialog(context, response.message).show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after either result branch, so the non-cancelable dialog is closed
                        // whether the box opens or not.
                        dialog.dismiss();
                    }
                });
            }
        }, 500);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_box);

        gsView = (GSVideoView) findViewById(R.id.gsView);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        findViewById(R.id.iv_fullScreen).setOnClickListener(this);

        // quanzhu_id goes into the shared CircleParams that getCircleParams hands out, and
        // getBoxDetail sends it with the request.
        circleParams.quanzhu_id = getIntent().getStringExtra(EXTRA_QUANZHU_ID);
        box_id = getIntent().getStringExtra(EXTRA_BOX_ID);

        controller = new VideoFloatLayerController(this, null, findViewById(R.id.titleLayout),
                findViewById(R.id.layout_float_right));
        controller.show();
        // A single tap toggles the title and right float layers; a double tap opens full screen
        // like the iv_fullScreen button.
        gsView.setOnClickListener(new OnDoubleClickedListener() {
            @Override
            public void onDoubleClicked(View view) {
                displayFullScreen();
            }

            @Override
            public void onSingleClicked(View v) {
                controller.toggle();
            }
        });
        // Dark default picture shown until initLiveRoom or onZanWuZhiBo draws over it.
        gsView.renderDefault();
        gsView.setDefColor(Color.parseColor("#333333"));

        // Page order sets tab order (chat, video list, introduction); each tab title comes from
        // the fragment's getTitle through LiveBoxPagerAdapter.
        List<BaseFragment> list = new ArrayList<>();
        list.add(chatFragment);
        list.add(new LiveBoxVideoList());
        list.add(new BoxIntroduceFragment());

        viewPager.setAdapter(new LiveBoxPagerAdapter(getSupportFragmentManager(), list));
        // With three pages a limit of 2 keeps every created page alive, so the chat fragment stays
        // attached while another tab is shown.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws.
        registerReceiver(receiver, new IntentFilter(ChatManager.ACTION_ON_LINE));
        getBoxDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (null != mPlayer) {
            mPlayer.setGSVideoView(gsView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fullScreen:
                displayFullScreen();
                break;
            default:
                break;
        }
        // Runs after the switch, so every click, full screen included, also reaches
        // BaseActivity.onClick.
        super.onClick(v);
    }

    private void displayFullScreen() {
        // Without live info there is no stream, so the request is ignored; the intent carries no
        // extras.
        if (mLiveInfo != null) {
            Intent intent = new Intent(this, LiveBoxFullScreenActivity.class);
            startActivity(intent);
        }
    }

    public void getBoxDetail() {
        SRequest request = HttpInterface.liveBox(box_id, circleParams.quanzhu_id);
        HttpManager.getInstance().postMobileApi(this, request, new HttpHandler(this) {

            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                JSONObject data = new JSONObject(response.data);
                // A missing user_info key throws JSONException out of onResultOk, while a missing
                // liveInfo is caught below and leaves mLiveInfo at its earlier value.
                mUserInfo = JsonUtil.get(data.getJSONObject("user_info"), CircleInfo.class);
                try {
                    mLiveInfo = JsonUtil.get(data.getJSONObject("liveInfo"), LiveInfo.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mUserInfo != null) {//设置聊天相关信息
                    CircleParams circleParams = getCircleParams();
                    circleParams.pm = mUserInfo.pm;
                    circleParams.rangeVote = mUserInfo.rangeVote;
                }

                // With no live info the empty-live picture is drawn; otherwise the player joins
                // the room.
                if (mLiveInfo == null) {//没有数据
                    AbsVideoManager.renderZanWuZhiBo(gsView);
                } else {
                    initLiveRoom();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // doUnbindService does nothing unless mIsBound is set; releasePlayer clears the static
        // player so a later instance starts without one.
        doUnbindService();
        releasePlayer();

        unregisterReceiver(receiver);
    }

    /**
     * Created with the activity, so the pager shows this same instance and dispatchTouchEvent
     * forwards to it.
     */
    LiveBoxChatFragment chatFragment = new LiveBoxChatFragment();
    CircleParams circleParams = new CircleParams();

    @Override
    public CircleParams getCircleParams() {
        return circleParams;
    }

    @Override
    public String getBoxId() {
        return box_id;
    }

    private class LiveBoxPagerAdapter extends FragmentAdapter {
        public LiveBoxPagerAdapter(FragmentManager fm, List<BaseFragment> mFragmentList) {
            super(fm, mFragmentList);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getItem(position).getTitle();
        }
    }

    @Override
    public void onJoin(int code) {
        // Only code 6 sets the flag; any other code leaves it unchanged.
        if (code == 6) {
            bJoinSuccess = true;
        }
    }

    @Override
    public void onUserJoin(UserInfo userInfo) {
    }

    @Override
    public void onUserLeave(UserInfo userInfo) {
    }

    @Override
    public void onUserUpdate(UserInfo userInfo) {
    }

    @Override
    public void onRosterTotal(int total) {
    }

    @Override
    public void onReconnecting() {
    }

    @Override
    public void onLeave(int ret) {
        // Leave and error both clear the flag, so the next "1" online broadcast for this box joins
        // again, and both show the no-live overlay.
        bJoinSuccess = false;
        onZanWuZhiBo();
    }

    @Override
    public void onCaching(boolean bCaching) {
    }

    @Override
    public void onErr(int ret) {
        bJoinSuccess = false;
        onZanWuZhiBo();
    }

    @Override
    public void onDocSwitch(int docId, String docName) {

    }

    @Override
    public void onVideoBegin() {
        // Hides the no_live overlay on the UI thread; onZanWuZhiBo shows it again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.no_live).setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onVideoEnd() {
        onZanWuZhiBo();
    }

    @Override
    public void onAudioLevel(int level) {
    }

    @Override
    public void onPublish(boolean publish) {
    }

    @Override
    public void onSubject(String subject) {
    }

    @Override
    public void onPageSize(int width, int height, int pageSize) {
    }

    @Override
    public void onPublicMsg(long id, String info) {
    }

    /**
     * Draws the empty-live picture into gsView and shows the no_live overlay, both posted to the
     * UI thread, so any thread can call it.
     */
    public void onZanWuZhiBo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String quanzhu_id = getCircleParams().quanzhu_id;
                AbsVideoManager.renderZanWuZhiBo(gsView);
                findViewById(R.id.no_live).setVisibility(View.VISIBLE);
            }
        });
    }

    private ServiceConnection serviceCnn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Keeps the bound service; onServiceDisconnected sets it back to null.
            liveService = ((LiveService.LiveBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            liveService = null;
        }
    };

    private void doBindService() {
        SLog.log(TEST_ONLINE, "doBindService");
        bindService(new Intent(this, LiveService.class), serviceCnn, BIND_AUTO_CREATE);
        // Set right after bindService so doUnbindService knows an unbind is owed.
        mIsBound = true;
    }

    private void doUnbindService() {
        SLog.log(TEST_ONLINE, "doUnbindService");
        if (mIsBound) {
            unbindService(serviceCnn);
            mIsBound = false;
        }
    }

    /**
     * Every call lets the earlier player go (leave, release), then creates a new Player in the
     * static reference. The join result arrives in onJoin.
     */
    private void initLiveRoom() {
        // Join parameters come from the live info: zb_number as the live id, zb_token as the join
        // password, and the current user's name, or "" when null, as the nickname.
        if (mLiveInfo != null) {
            InitParam initParam = new InitParam();
            String nickName = AppDelegate.getInstance().getCurrentUser().name;

            initParam.setDomain("live-domain.example");
            initParam.setLiveId(mLiveInfo.zb_number);
            initParam.setLoginAccount("account@mail.example");
            initParam.setLoginPwd("YOUR_LOGIN_PASSWORD");
            initParam.setNickName(nickName == null ? "" : nickName);
            initParam.setJoinPwd(mLiveInfo.zb_token);
            initParam.setServiceType(ServiceType.ST_CASTLINE);

            // Shows an initializing message in the view until video begins or a callback draws the
            // empty-live picture.
            AbsVideoManager.renderDrawable(gsView, "初始化...");

            // The previous player leaves and is released before a new one is attached to the same
            // gsView.
            releasePlayer();
            mPlayer = new Player();
            mPlayer.setGSVideoView(gsView);
            // Join results and stream events come back through this activity's OnPlayListener
            // methods.
            mPlayer.join(getApplicationContext(), initParam, this);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String boxId;
            String online;
            String currentId;

            if (ChatManager.ACTION_ON_LINE.equals(intent.getAction())) {
                boxId = intent.getStringExtra("com.melvovik.box_id");
                online = intent.getStringExtra("com.melvovik.is_online");
                currentId = LiveBoxActivity.this.box_id;

                SLog.log(TEST_ONLINE, "onReceive:boxId=" + boxId + " online=" + online + " currentId=" + currentId);
                // Broadcasts for other boxes are ignored; TextUtils.equals treats two nulls as
                // equal.
                if (TextUtils.equals(boxId, currentId)) {
                    // For "1", join only when live info is loaded and no join has succeeded yet,
                    // so a repeated "1" does not restart a running stream; for "-1", release only
                    // a joined player but always show the no-live overlay; any other value does
                    // nothing.
                    if ("1".equals(online)) {
                        if (mLiveInfo != null) {
                            if (!bJoinSuccess) {
                                initLiveRoom();
                            }
                        }
                    } else if ("-1".equals(online)) {
                        if (mLiveInfo != null && bJoinSuccess) {
                            releasePlayer();
                        }
                        onZanWuZhiBo();
                    }
                }
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the chat fragment first and then through normal dispatch; the
        // fragment's handling does not change the return value.
        chatFragment.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void releasePlayer(){
        // Also a player still joining is let go. leave() comes before release(). The flag and
        // static reference are reset so onResume won't reattach a released player.
        if (mPlayer != null) {
            mPlayer.leave();
            mPlayer.release(this);
            bJoinSuccess = false;
            mPlayer = null;
        }
    }
}
