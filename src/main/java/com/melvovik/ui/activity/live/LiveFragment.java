/*
 * Runs a live-broadcast screen that switches between video, audio and text modes, shown through a
 * two-child ViewAnimator. When the view is created, it fetches circle and live info over HTTP,
 * stores the two entities, passes them to the host activity's Callback and fills the bound views.
 * Playback runs in LiveService: onResume or an online broadcast binds serviceCnn, and its connect
 * callback starts the video with params built from the fetched entities. Service callbacks then
 * switch to video mode or show the no-live state. When the view is destroyed, a service that is
 * still playing is only unbound; otherwise it is released and stopped.
 */
package com.melvovik.ui.activity.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ViewAnimator;

import com.gensee.view.GSVideoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.BarCodeUtil;
import com.sp.lib.common.util.JsonUtil;
import com.sp.lib.common.util.SLog;
import com.melvovik.BR;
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
import com.melvovik.common.utils.ImageOptions;
import com.melvovik.common.video.AbsVideoManager;
import com.melvovik.common.video.OnDoubleClickedListener;
import com.melvovik.ui.activity.box.BookBoxActivity;
import com.melvovik.ui.pop.ProgressIDialog;
import com.melvovik.ui.widget.DialogView;

import cz.msebera.android.httpclient.Header;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播
 */
public class LiveFragment extends BaseLiveFragment implements View.OnClickListener, LiveService.LiveServiceCallback, BaseLiveFragment.Callback {

    /**
     * These values are also the positions used by LiveModeSelector and the keys for setTitleIcon.
     * Only VIDEO maps to animator child 0; AUDIO and TEXT both use child 1.
     */
    public static final int LIVE_MODE_VIDEO = 0;

    public static final int LIVE_MODE_AUDIO = 1;

    public static final int LIVE_MODE_TEXT = 2;

    /**
     * Controls the title bar and right-side overlay. It is shown once when the view is created and
     * toggled by a single tap on the video view.
     */
    private VideoFloatLayerController floatLayer;

    /**
     * Holds two children: index 0 is the video layout and index 1 is shared by audio and text
     * modes, so showNext toggles between them.
     */
    private ViewAnimator animatorLayout;

    /**
     * The arrow that rotate() turns while the mode selector is open.
     */
    private ImageView textindicator;

    private GSVideoView gsView;

    private ImageView textavatarImage;

    /**
     * Created only after onAttach's binding connects, so it stays null if onDetach runs first;
     * onDetach unregisters it only when it is set.
     */
    private BroadcastReceiver receiver;

    /**
     * Holds the last matching "com.melvovik.is_online" value, or "" before any.
     */
    private String isOnline = "";

    /**
     * Created on the first share click and reused afterwards; onActivityResult forwards results to
     * it once it exists.
     */
    private ShareDialog shareDialog;

    /**
     * Built on the first mode click. A single tap on the video dismisses it, and setTitleIcon
     * keeps its checked item in step with the current mode.
     */
    private LiveModeSelector modeSelector;

    private ImageView textmenuIcon;

    /**
     * The host activity, cast in onAttach; a host that does not implement Callback throws
     * ClassCastException there.
     */
    private Callback callback;

    /**
     * Set in onCreateView; initViewData relies on it to push the user info into the layout.
     */
    private ViewDataBinding bind;

    ////////////server//////////
    @Nullable
    private LiveService liveService;

    /**
     * True from doBindService until doUnbindService, and only for serviceCnn. doUnbindService
     * checks it before calling unbindService.
     */
    private boolean mIsBound;

    //////////params///////////
    LiveInfo mLiveInfo;

    /**
     * Both entities are set only by a successful fetch and are null before it. mLiveInfo keeps its
     * previous value when the liveInfo key is missing or invalid, even if user_info parsed.
     */
    CircleInfo mUserInfo;

    /**
     * Starts as text mode, is overwritten in onViewCreated from the circle id, and afterwards
     * holds the last mode that setLiveMode applied on the UI thread.
     */
    int mLiveMode = LIVE_MODE_TEXT;

    /**
     * Binds LiveService only to inspect any existing session. The online receiver is registered
     * inside the connect callback, so broadcasts are handled only after the service has connected.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.callback = (Callback) activity;
        activity.bindService(new Intent(activity, LiveService.class), attachCnn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LiveService boundService = ((LiveService.LiveBinder) service).getService();
                LiveService.Params params = boundService.getLiveParams();
                // Releases the player only when a session is playing for a uid other than this
                // circle's quanzhu_id. For example, a session playing for uid A while viewing
                // circle B is released; null params or an idle player are left alone.
                if (params != null &&
                        params.isPlaying() &&
                        !TextUtils.equals(params.uid, getCircleParams().quanzhu_id)) {
                    boundService.releasePlayer();
                }

                receiver = new MessageBroadCast();
                getActivity().registerReceiver(receiver, new IntentFilter(ChatManager.ACTION_ON_LINE));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * The binding made in onAttach; onDetach drops it, so no connection outlives the attach.
     */
    private ServiceConnection attachCnn;

    /**
     * Undoes onAttach's binding and receiver; the serviceCnn binding is handled by onDestroyView
     * and stopLiveService instead.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unbindService(attachCnn);
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * Sets bind here, because onViewCreated calls initViewData right away and initViewData uses
     * it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_live, container, false);
        bind = DataBindingUtil.bind(rootView);
        return rootView;
    }

    /**
     * Wires views and clicks, draws the circle's bar code, shows the connecting placeholder, picks
     * the starting mode, fills views from whatever data exists and then starts the fetch.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gsView = (GSVideoView) findViewById(R.id.gsView);
        textindicator = (ImageView) findViewById(R.id.text_indicator);
        ImageView iv_barCode = (ImageView) findViewById(R.id.iv_barCode);
        animatorLayout = (ViewAnimator) findViewById(R.id.animatorLayout);

        textmenuIcon = (ImageView) findViewById(R.id.text_menuIcon);
        textavatarImage = (ImageView) findViewById(R.id.text_avatarImage);
        tv_announcement = findViewById(R.id.tv_announcement);
        circle_notice = findViewById(R.id.circle_notice);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.text_back).setOnClickListener(this);
        findViewById(R.id.iv_history).setOnClickListener(this);
        findViewById(R.id.iv_liveType).setOnClickListener(this);
        findViewById(R.id.text_liveType).setOnClickListener(this);
        findViewById(R.id.iv_share_text).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_fullScreen).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        textavatarImage.setOnClickListener(this);


        floatLayer = new VideoFloatLayerController(getActivity(), null, findViewById(R.id.titleLayout), findViewById(R.id.layout_float_right));

        // A double tap opens full screen; a single tap closes any open mode selector and toggles
        // the overlay.
        gsView.setOnClickListener(new OnDoubleClickedListener() {
            @Override
            public void onDoubleClicked(View view) {
                displayFullScreen();
            }

            @Override
            public void onSingleClicked(View v) {
                if (modeSelector != null) {
                    modeSelector.dismiss();
                }
                floatLayer.toggle();
            }
        });
        // The bar code encodes this circle's URL from HttpInterface and is drawn as a square whose
        // side is the dimen's pixel size.
        String barCodeUrl = HttpInterface.getBarCodeUrl(getCircleParams().quanzhu_id);
        int barCodeSize = getResources().getDimensionPixelSize(R.dimen.dimen_84px);
        iv_barCode.setImageBitmap(BarCodeUtil.create(barCodeUrl, barCodeSize, barCodeSize));
        iv_barCode.setOnClickListener(this);
        gsView.setDefColor(Color.parseColor("#333333"));
        AbsVideoManager.renderConnecting(gsView);
        floatLayer.show();

        // Only the two fixed circle ids start in video mode. Every other circle starts in text
        // mode and reaches video only when onVideoStart calls setLiveMode.
        String quanzhu_id = getCircleParams().quanzhu_id;
        if ("32".equals(quanzhu_id) || "332".equals(quanzhu_id)) {
            mLiveMode = LIVE_MODE_VIDEO;
        } else {
            mLiveMode = LIVE_MODE_TEXT;
        }
        log("view is loaded:mLiveMode=" + mLiveMode);
        // Runs before the fetch so the views show defaults: no avatar, notice hidden, and the
        // title icon hidden while mUserInfo is null. getLiveInfo calls it again once data arrives.
        initViewData();

        getLiveInfo();
    }

    /**
     * Reapplies the stored mode. For non-text modes, once live info is known and the last
     * broadcast was not "-1", it either binds the service (whose connect starts the video) or
     * restarts video on the bound one. The connecting placeholder is drawn in both cases.
     */
    @Override
    public void onResume() {
        super.onResume();
        setLiveMode(mLiveMode);
        if (mLiveMode != LIVE_MODE_TEXT) {
            if (mLiveInfo != null && !"-1".equals(isOnline)) {
                if (liveService == null) {
                    doBindService();
                } else {
                    startVideo();
                }
                AbsVideoManager.renderConnecting(gsView);
            }
        }

        // Keeps the display awake for this window while the live screen is resumed.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Requests the circle's live data. When isPeiXunJiDI is set, the request goes to the box
     * endpoint with the two fixed ids instead of this circle's quanzhu_id.
     */
    public void getLiveInfo() {
        String quanzhu_id = getCircleParams().quanzhu_id;

        SRequest request;
        if (getCircleParams().isPeiXunJiDI) {
            request = HttpInterface.liveBox("332", "32");
        } else {
            request = HttpInterface.liveVideo(quanzhu_id);
        }
        log("getLiveInfo:" + request.getUrlWithParams());
        HttpManager.getInstance().postMobileApi(getActivity(), request, new HttpHandler(getActivity()) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                log("success:" + response.data);
                JSONObject jsonObject = new JSONObject(response.data);
                mUserInfo = JsonUtil.get(jsonObject.getJSONObject("user_info"), CircleInfo.class);
                try {
                    mLiveInfo = JsonUtil.get(jsonObject.getJSONObject("liveInfo"), LiveInfo.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Copies pm and rangeVote into the shared CircleParams, so later callers of
                // getCircleParams see the fetched values.
                if (mUserInfo != null) {
                    CircleParams circleParams = getCircleParams();
                    circleParams.pm = mUserInfo.pm;
                    circleParams.rangeVote = mUserInfo.rangeVote;
                }
                //delegate the liveInfo
                callback.onGetLiveInfo(mLiveInfo, mUserInfo);
                // Refreshes the views with the newly fetched entities.
                initViewData();
            }

            // Replaces the default toast. On a failed status with a non-empty message, it shows a
            // two-button dialog whose click finishes the activity; for the two listed codes it
            // first opens BookBoxActivity. Successful or message-less responses show nothing, and
            // the showToast flag is not read.
            @Override
            protected void showToast(boolean showToast, final Response response) {
                FragmentActivity ctx = getActivity();
                if (!response.status && !TextUtils.isEmpty(response.message) && ctx != null) {
                    final String code = response.code;
                    DialogView.showToastDialog2Button(ctx, response.message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("9701".equals(code) || "9518".equals(code)) {
                                BookBoxActivity.start(getActivity(), "6259", "1", getCircleParams().quanzhu_id);
                            }
                            getActivity().finish();
                        }
                    }).show();
                }
            }

            // Shows the no-live state and a dialog that can retry the fetch.
            @Override
            public void onException() {
                noticeGetLiveFailed();
            }

            // Shows a progress dialog while the request runs; returns null when the fragment is no
            // longer attached.
            @Override
            public Dialog onCreateDialog() {
                return getActivity() == null ? null :
                        ProgressIDialog.show(getActivity(), getString(R.string.getLiveInfo));
            }
        });
    }

    /**
     * tv_announcement gets focus in initViewData when user info is present; circle_notice is
     * visible only when the announcement text is non-empty.
     */
    View tv_announcement;
    View circle_notice;

    /**
     * Every view value derives from mUserInfo; with null, the defaults stay (empty avatar url,
     * notice hidden, chat and video both unsupported). A "-1" in chat_live or video_live marks
     * that feature unsupported. Only when both are unsupported is the mode icon hidden through
     * setTitleIcon(-1). For example, chat_live "1" with video_live "-1" leaves the icon as it was.
     */
    private void initViewData() {
        String uface = "";
        boolean supportChat = false;
        boolean supportVideo = false;
        int noticeVisibility = View.GONE;
        if (mUserInfo != null) {
            uface = mUserInfo.uface;
            //-1未开通
            supportChat = !"-1".equals(mUserInfo.chat_live);
            supportVideo = !"-1".equals(mUserInfo.video_live);
            // The popularity view is shown only when certify_status is above zero, and hidden
            // otherwise.
            if (mUserInfo.certify_status > 0) {
                View view = animatorLayout.findViewById(R.id.text_popularity);
                view.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.text_popularity).setVisibility(View.GONE);
            }

            noticeVisibility = TextUtils.isEmpty(mUserInfo.announcement) ? View.GONE : View.VISIBLE;
            bind.setVariable(BR.circleInfo, mUserInfo);
            tv_announcement.requestFocus();
        }
        circle_notice.setVisibility(noticeVisibility);

        if (!supportChat && !supportVideo) {
            setTitleIcon(-1);
        }
        // Loads the avatar with rounded corners; the url is empty when no user info is loaded yet.
        ImageLoader.getInstance().displayImage(uface, textavatarImage, ImageOptions.getRoundCorner(6));
    }

    /**
     * Marks the connection bound as soon as bindService is called, before onServiceConnected;
     * startVideo runs later, from that connect callback.
     */
    private void doBindService() {
        log("doBindService");
        getActivity().bindService(new Intent(getActivity(), LiveService.class), serviceCnn, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * On connect, registers this fragment for service callbacks, hands over the video view and
     * starts playback. On disconnect, unregisters, releases the player unless it is still playing,
     * and drops the view and the reference.
     */
    private ServiceConnection serviceCnn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            liveService = ((LiveService.LiveBinder) service).getService();
            liveService.registerCallback(LiveFragment.this);
            liveService.setGsVideoView(gsView);
            log("onServiceConnected");
            startVideo();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            log("onServiceDisconnected");
            if (liveService != null) {
                liveService.unRegisterCallback(LiveFragment.this);
                if (!liveService.getLiveParams().isPlaying()) {
                    liveService.releasePlayer();
                }
                liveService.setGsVideoView(null);
                liveService = null;
            }
        }
    };

    /**
     * Requires both mLiveInfo and liveService; the junit asserts throw AssertionFailedError when
     * either is null. uid, subject, avatar and desc stay unset without user info, while the live
     * id and token always come from mLiveInfo.
     */
    private void startVideo() {
        Assert.assertNotNull(mLiveInfo);
        Assert.assertNotNull(liveService);

        gsView.renderDefault();

        String s = mUserInfo == null ? "" : mUserInfo.live_subject;
        LiveService.Params params = new LiveService.Params();
        if (mUserInfo != null) {
            params.uid = mUserInfo.uid;
            params.subject = s;
            params.avatar = mUserInfo.uface;
            params.desc = mUserInfo.desc;
        }
        params.liveId = mLiveInfo.zb_number;
        params.password = mLiveInfo.zb_token;

        liveService.setGsVideoView(gsView);
        liveService.startLive(getActivity(), params);
        log("startVideo:" + params);
    }

    /**
     * A service that is both bound and started is destroyed only once it is unbound and stopped,
     * so both steps run here; callers release the player first when needed.
     */
    private void stopLiveService() {
        log("stopLiveService");
        doUnbindService();
        getActivity().stopService(new Intent(getActivity(), LiveService.class));
        onZanWuZhiBo();
    }

    /**
     * Does nothing unless serviceCnn is bound, so repeated calls from onDestroyView, the close
     * button and the offline broadcast have no further effect.
     */
    private void doUnbindService() {
        if (mIsBound) {
            getActivity().unbindService(serviceCnn);
            mIsBound = false;
            // Unbinding reports no disconnect: the service stops calling back here, and the next
            // start binds anew.
            if (liveService != null) {
                liveService.unRegisterCallback(this);
                liveService = null;
            }
        }
    }

    /**
     * Also runs as a LiveService callback, so the view work is posted to the UI thread, and it is
     * skipped once detached. Circles other than the two fixed ids fall back to text mode; those
     * two keep their current mode.
     */
    @Override
    public void onZanWuZhiBo() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String quanzhu_id = getCircleParams().quanzhu_id;
                    AbsVideoManager.renderZanWuZhiBo(gsView);
                    findViewById(R.id.no_live).setVisibility(View.VISIBLE);
                    if (!"32".equals(quanzhu_id) && !"332".equals(quanzhu_id)) {
                        setLiveMode(LIVE_MODE_TEXT);
                    }
                }
            });
        }
    }

    /**
     * If the service has no params or is still playing, this only unbinds, so playback continues
     * in the service. Otherwise it releases the player and stops the service. Nothing happens
     * while the service is not connected.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (liveService != null) {
            LiveService.Params params = liveService.getLiveParams();
            if (params == null || params.isPlaying()) {
                doUnbindService();
            } else {
                liveService.releasePlayer();
                stopLiveService();
            }
        }
    }

    /**
     * The close button releases and stops the service before finishing. The mode button syncs the
     * selector with the current mode, turns the arrow and drops the menu below the clicked view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.text_back:
                getActivity().onBackPressed();
                break;
            case R.id.iv_close:
                if (liveService != null) {
                    liveService.releasePlayer();
                }
                stopLiveService();
                getActivity().finish();
                break;
            case R.id.iv_share:
            case R.id.iv_share_text:
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(getActivity(), this);
                }
                shareDialog.show();
                break;
            case R.id.iv_fullScreen:
                displayFullScreen();
                break;
            case R.id.iv_barCode:
                startActivity(new Intent(getActivity(), TeacherCodeActivity.class)
                        .putExtra("quanzhu_id", getCircleParams().quanzhu_id));
                break;
            case R.id.iv_history:
                startActivity(new Intent(getActivity(), HistoryVisitationActivity.class));
                break;
            case R.id.iv_liveType:
            case R.id.text_liveType:
                if (modeSelector == null) {
                    modeSelector = new LiveModeSelector(getActivity()) {
                        // position is one of the LIVE_MODE constants, applied after the menu
                        // closes.
                        @Override
                        public void onClicked(final int position) {
                            dismiss();
                            setLiveMode(position);
                        }
                    };
                    modeSelector.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        // Dismissal turns the arrow back, however the menu was closed.
                        @Override
                        public void onDismiss() {
                            rotate(false);
                        }
                    });
                }
                modeSelector.check(mLiveMode);
                rotate(true);
                modeSelector.showAsDropDown(v);
                break;
            case R.id.text_avatarImage:
                startActivity(new Intent(getActivity(), UserInfoActivity.class)
                        .putExtra("extra_uid", getCircleParams().quanzhu_id));
                break;
        }
    }

    /**
     * Opens only once live info exists, and passes is_vod false as the only extra.
     */
    private void displayFullScreen() {
        if (mLiveInfo != null) {
            Intent intent = new Intent(getActivity(), FullScreenVideo.class);
            intent.putExtra("is_vod", false);
            startActivity(intent);
        }
    }

    /**
     * Pivots on the view's center, going from 0 to -180 degrees when the menu opens and from -180
     * back to 0 when it closes.
     */
    void rotate(boolean showMenu) {
        float fromD, toD;

        if (showMenu) {
            fromD = 0;
            toD = -180;
        } else {
            fromD = -180;
            toD = 0;
        }

        RotateAnimation rotateAnim = new RotateAnimation(fromD, toD,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //旋转时间
        rotateAnim.setDuration(400);
        //动画终止时停留在最后一帧～不然会回到没有执行前的状态
        rotateAnim.setFillAfter(true);
        textindicator.startAnimation(rotateAnim);
    }

    /**
     * The callback is told the type at once, even when it is unchanged; the stored mode changes
     * only inside the posted Runnable. Service changes apply only when both mLiveInfo and
     * liveService are set.
     */
    public void setLiveMode(final int type) {
        if (getActivity() != null) {
            callback.onLiveTypeChanged(type);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLiveMode = type;
                    // For example, switching from text (child 1) to audio (target 1) makes no
                    // flip, while switching to video (target 0) calls showNext.
                    int target = type == LiveFragment.LIVE_MODE_VIDEO ? 0 : 1;
                    if (animatorLayout.getDisplayedChild() != target) {
                        animatorLayout.showNext();
                    }
                    setTitleIcon(type);
                    // Taken together with the check below, the service step is reached only when
                    // mLiveInfo is non-null.
                    if (mUserInfo != null || mLiveInfo != null) {
                        if (mLiveInfo == null) {
                            return;
                        }
                        if (liveService != null) {
                            Window window = getActivity().getWindow();
                            // Text mode hides both video and audio; audio mode plays audio only;
                            // video mode shows both and also sets the fullscreen window flag,
                            // which the other two modes clear.
                            switch (type) {
                                case LiveFragment.LIVE_MODE_TEXT:
                                    liveService.showVideo(false);
                                    liveService.showAudio(false);
                                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    break;
                                case LiveFragment.LIVE_MODE_AUDIO:
                                    liveService.showVideo(false);
                                    liveService.showAudio(true);
                                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    break;
                                case LiveFragment.LIVE_MODE_VIDEO:
                                    liveService.showVideo(true);
                                    liveService.showAudio(true);
                                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Shows the no-live state, then a dialog whose retry button reruns the fetch and whose cancel
     * button finishes the activity. Any exception from show is caught and printed.
     */
    private void noticeGetLiveFailed() {
        if (getActivity() != null) {
            onZanWuZhiBo();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Base_Theme_AppCompat_Dialog_Alert);
            builder.setTitle(R.string.warn);
            builder.setMessage(getString(R.string.get_live_info_failed));
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getLiveInfo();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });

            try {
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A negative position hides the icon's parent and returns. Positions 0 to 2 pick a drawable
     * and sync the selector. Any other non-negative value shows the parent but leaves the icon and
     * selector unchanged.
     */
    public void setTitleIcon(int position) {
        ((View) textmenuIcon.getParent()).setVisibility(position < 0 ? View.GONE : View.VISIBLE);
        int resId = 0;
        switch (position) {
            case LIVE_MODE_VIDEO:
                resId = R.drawable.ic_mode_video;
                break;
            case LIVE_MODE_AUDIO:
                resId = R.drawable.ic_mode_audio;
                break;
            case LIVE_MODE_TEXT:
                resId = R.drawable.ic_mode_text;
                break;
            default:
                return;
        }
        textmenuIcon.setImageResource(resId);
        if (modeSelector != null) {
            modeSelector.check(position);
        }
    }

    /**
     * Only failure is handled here; on success the screen waits for onVideoStart to switch to
     * video.
     */
    @Override
    public void onInitResult(boolean success) {
        if (!success) {
            onZanWuZhiBo();
        }
    }

    /**
     * Hides the no-live marker and switches to video mode once the stream actually starts.
     */
    @Override
    public void onVideoStart() {
        Activity ctx = getActivity();
        if (ctx != null) {
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.no_live).setVisibility(View.GONE);
                    setLiveMode(LIVE_MODE_VIDEO);
                }
            });
        }
    }


    /**
     * A stopped stream and a failed join below both end in the same no-live state.
     */
    @Override
    public void onVideoStop() {
        onZanWuZhiBo();
    }

    @Override
    public void onJoinFailed() {
        onZanWuZhiBo();
    }

    /**
     * Forwards activity results to the share dialog, once it exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Implemented by the host. onGetLiveInfo may receive a null liveInfo, and onLiveTypeChanged
     * fires before the mode is applied on the UI thread.
     */
    public interface Callback extends BaseLiveFragment.Callback {
        void onGetLiveInfo(LiveInfo liveInfo, CircleInfo circleInfo);

        void onLiveTypeChanged(int type);
    }

    /**
     * Acts only on broadcasts whose group id matches this circle. "1" binds the service once live
     * info is known. "-1" releases and stops a session that is playing, then shows the no-live
     * state. Any other value is only stored.
     */
    private class MessageBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String online = intent.getStringExtra("com.melvovik.is_online");
            String quanzhu_id = intent.getStringExtra("com.melvovik.group_id");
            String currentId = getCircleParams().quanzhu_id;
            if (TextUtils.equals(quanzhu_id, currentId)) {
                log("onReceive :online=" + online);
                if ("1".equals(online)) {
                    if (mLiveInfo != null) {
                        doBindService();
                    }
                } else if ("-1".equals(online)) {
                    if (liveService != null && mLiveInfo != null) {
                        LiveService.Params params = liveService.getLiveParams();
                        if (params != null && params.isPlaying()) {
                            liveService.releasePlayer();
                            stopLiveService();
                        }
                    }
                    onZanWuZhiBo();
                }
                isOnline = online;
            }
        }
    }

    /**
     * Tags each message with the runtime class's simple name.
     */
    private void log(String msg) {
        SLog.log(getClass().getSimpleName(), msg);
    }
}
