/*
 * Keeps one Gensee Player alive in a sticky, bound service so a live room outlives the activity
 * that opened it. A client binds, fetches the service through LiveBinder, hands over the
 * GSVideoView, registers callbacks and calls startLive. startLive stores the Params, and
 * initLiveRoom builds an InitParam and joins with this service as the OnPlayListener. Player
 * events then update the shared mParams flags, fan out to every registered callback, start or stop
 * the no-live timer and post the notification. releasePlayer leaves the room, clears mParams and
 * removes the notification, but only after a join reported success.
 */
package com.melvovik.common.live;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.view.GSVideoView;
import com.sp.lib.common.util.SLog;
import com.melvovik.AppDelegate;
import com.melvovik.common.video.AbsVideoManager;
import com.melvovik.ui.activity.live.LiveActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveService extends Service implements OnPlayListener {

	private final String TAG = "LiveService";
	private final String LIFE_CYCLE_TAG = "LiveServiceLife";
	
	/**
	 * Kept so initLiveRoom can draw its status text on the same view the Player renders into.
	 */
	private GSVideoView gsVideoView;
	/**
	 * Null until startLive and again after releasePlayer. startLive replaces the whole object, so
	 * isVideoOpen and isZanWuShowing start false for each new Params.
	 */
	@Nullable
	private Params mParams;
	/**是否已成功加入*/
	private boolean bJoinSuccess;
	/**
	 * Set in onJoin and cancelled by the next onJoin or in onVideoBegin, so the no-live notice fires
	 * only when video has not begun within 15 seconds of the last join.
	 */
	private Timer timer;
	
	LiveBinder liveBinder = new LiveBinder();
	private Handler handler = new Handler();
	/**
	 * Each dispatch method walks this list with a for-each loop, so it must not be changed from
	 * inside a callback. Registering the same callback twice makes it fire twice, and
	 * unRegisterCallback removes one occurrence.
	 */
	private List<LiveServiceCallback> callbacks = new ArrayList<LiveServiceCallback>();
	
	/**显示暂无直播并通知初始化失败*/
	private Runnable showZanWu = new Runnable() {
		@Override
		public void run() {
			if(gsVideoView != null){
				AbsVideoManager.renderZanWuZhiBo(gsVideoView);
			}
			if(mParams != null){
				mParams.isZanWuShowing = true;
			}
			dispatchInitResult(false);
		}
	};
	
	/**
	 * Created once per service instance; a release followed by a new startLive joins again with
	 * this same Player.
	 */
	private Player mPlayer = new Player();
	
	/**
	 * Callback for LiveService
	 */
	public interface LiveServiceCallback{
		void onVideoStart();
		void onVideoStop();
		void onZanWuZhiBo();
		void onInitResult(boolean success);
		void onJoinFailed();
	}
	
	/**
	 * Parameters for LiveService.startLive
	 */
	public static class Params{
		/**直播ID*/
		public String liveId;
		/**密码*/
		public String password;
		/**播间人头像*/
		public String avatar;
		/**播间Subject*/
		public String subject;
		/**播间描述*/
		public String desc;
		/**uid*/
		public String uid;
		/**
		 * Set true in onVideoBegin and false in onVideoEnd, and read through isPlaying.
		 */
		private boolean isVideoOpen = false;
		private boolean isZanWuShowing = false;
		
		public boolean isPlaying(){
			return isVideoOpen;
		}
		
		@Override
		public String toString() {
			return "Params{" +
					"liveId='" + liveId + '\'' +
					", password='" + password + '\'' +
					", avatar='" + avatar + '\'' +
					", subject='" + subject + '\'' +
					", desc='" + desc + '\'' +
					'}';
		}
	}
	
	public class LiveBinder extends Binder {
		public LiveService getService(){
			return LiveService.this;
		}
	}
	
	@Override
	public void onDocSwitch(int docId, String r) {
		debug("onDocSwitch");
	}

	@Override
	public void onJoin(int code) {
		// Only join code 6 sets bJoinSuccess, which releasePlayer requires. Any other code reports
		// onJoinFailed to each callback and leaves the flag as it was.
		if (6 == code) {
			bJoinSuccess = true;
		} else {
			for (LiveServiceCallback callback : callbacks) {
				callback.onJoinFailed();
			}
		}
		// 15秒内未开始视频则通知暂无直播; an earlier join's wait ends here.
		if (timer != null) {
			timer.cancel();
		}
		// Example: joins at 0 s and at 10 s cancel the first wait, so onZanWuZhiBo fires at 25 s
		// unless onVideoBegin arrives first.
		final Timer noLiveTimer = new Timer();
		timer = noLiveTimer;
		// Scheduled for every join code, not only 6. Timer runs the task on its own thread, which
		// ends with it; onZanWuZhiBo reaches callbacks on the main thread, where they register.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				noLiveTimer.cancel();
				handler.post(new Runnable() {
					@Override
					public void run() {
						dispatchZanWu();
					}
				});
			}
		}, 15 * 1000);
		debug("onJoin:" + code);
	}

	@Override
	public void onSubject(String sub) {
		SLog.debug("onSubject:" + sub);
	}

	@Override
	public void onVideoBegin() {
		SLog.debug("onVideoBegin:");
		// Nulling the timer lets a second onVideoBegin skip the cancel.
		if (timer != null) {
			try {
				timer.cancel();
				timer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Callbacks run before isVideoOpen is set, so isPlaying() called inside onVideoStart still
		// returns false.
		dispatchVideoStart();
		if(mParams != null){
			mParams.isVideoOpen = true;
			// Tapping the notification opens LiveActivity with this room's uid; without mParams no
			// notification is posted.
			LiveNotification.notify(this, mParams.subject, new Intent(this, LiveActivity.class).putExtra(LiveActivity.EXTRA_UID, mParams.uid));
		}
	}

	@Override
	public void onVideoEnd() {
		SLog.debug("onVideoEnd:");
		// The notification stays up here; only releasePlayer or deleteNotification removes it.
		dispatchVideoEnd();
		if(mParams != null){
			mParams.isVideoOpen = false;
		}
	}

	@Override
	public void onUserJoin(UserInfo userInfo) {
		debug("onUserJoin");
	}

	@Override
	public void onUserLeave(UserInfo userInfo) {
		debug("onUserLeave");
	}

	@Override
	public void onUserUpdate(UserInfo userInfo) {
		debug("onUserUpdate");
	}

	@Override
	public void onErr(int err) {
		debug("onErr");
	}

	@Override
	public void onAudioLevel(int level) {}

	@Override
	public void onRosterTotal(int num) {
		debug("onRosterTotal");
	}

	@Override
	public void onPublish(boolean publish) {
	}

	@Override
	public void onPageSize(int w, int h, int pageSize) {
	}

	@Override
	public void onPublicMsg(long id, String info) {
	}

	@Override
	public void onReconnecting() {
		debug("onReconnecting");
	}

	@Override
	public void onLeave(int reason) {
		debug("onLeave");
	}

	@Override
	public void onCaching(boolean start) {
		debug("onCaching");
	}

	/**
	 * Should be called before startLive so the Player has a surface and initLiveRoom has a view to
	 * draw on.
	 */
	public void setGsVideoView(GSVideoView gsVideoView) {
		mPlayer.setGSVideoView(gsVideoView);
		this.gsVideoView = gsVideoView;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		SLog.log(LIFE_CYCLE_TAG, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SLog.log(LIFE_CYCLE_TAG, "onStartCommand:" + intent);
		// START_STICKY asks the system to recreate the service after it is killed, and
		// onStartCommand then receives a null intent.
		return START_STICKY;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		SLog.log(LIFE_CYCLE_TAG, "onBind:" + intent);
		// Every client receives the same binder, and getService returns this instance for direct
		// calls.
		return liveBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		SLog.log(LIFE_CYCLE_TAG, "onUnbind:" + intent);
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SLog.log(LIFE_CYCLE_TAG, "onDestroy:");
	}
	
	public void deleteNotification() {
		LiveNotification.cancel(this);
	}

	/**
	 * Replaces the params without joining or releasing anything.
	 */
	public void setParams(Params params) {
		mParams = params;
	}
	
	/**
	 * Null params are ignored. A first call joins directly. A later call with a different liveId
	 * releases the old room first, and a call with the same liveId rejoins with the new object.
	 */
	public void startLive(Activity context, Params params) {
		debug("startLive:" + context + "-->" + params);
		if(params != null){
			if (mParams == null) {
				mParams = params;
				SLog.log(TAG, "start:" + mParams);
				initLiveRoom();
			} else { 
				String liveId = params.liveId;
				// TextUtils.equals treats two null ids as equal, so that case takes the same-room
				// path.
				if (!TextUtils.equals(mParams.liveId, liveId)) {
					debug("release:" + mParams);
					releasePlayer();
					SLog.log(TAG, "start:" + mParams);
				}
				mParams = params;
				initLiveRoom();
			}
		}
	}
	
	public void registerCallback(LiveServiceCallback liveServiceCallback) {
		callbacks.add(liveServiceCallback);
	}
	
	public void unRegisterCallback(LiveServiceCallback liveServiceCallback) {
		callbacks.remove(liveServiceCallback);
	}
	
	private void initLiveRoom() {
		debug("initLiveRoom");
		if(mParams != null){
			InitParam initParam = new InitParam();

			// A null user name becomes an empty nickname, but getCurrentUser itself must return a
			// user.
			String name = AppDelegate.getInstance().getCurrentUser().name;

			initParam.setDomain(GenseeParams.domain);
			initParam.setLiveId(mParams.liveId);
			initParam.setLoginAccount(GenseeParams.account);
			initParam.setLoginPwd(GenseeParams.pwd);
			name = name != null ? name : "";
			initParam.setNickName(name);
			initParam.setJoinPwd(mParams.password);
			initParam.setServiceType(ServiceType.ST_CASTLINE);

			AbsVideoManager.renderDrawable(gsVideoView, "初始化...");

			initPlayer(initParam);
		}
	}
	
	private void dispatchInitResult(boolean result){
		for(LiveServiceCallback callback:callbacks){
			callback.onInitResult(result);
		}
	}
	
	private void dispatchVideoStart(){
		for(LiveServiceCallback callback:callbacks){
			callback.onVideoStart();
		}
	}
	
	private void dispatchVideoEnd(){
		for(LiveServiceCallback callback:callbacks){
			callback.onVideoStop();
		}
	}
	
	private void dispatchZanWu(){
		for(LiveServiceCallback callback:callbacks){
			callback.onZanWuZhiBo();
		}
	}

	public Params getLiveParams() {
		return mParams;
	}

	private void showTip(boolean show, String msg) {
	}

	private void debug(String info) {
		SLog.log(TAG, info);
	}

	/**
	 * 初始化播放
	 * @param param
	 */
	public void initPlayer(InitParam param){
		// The join result arrives later through onJoin on this listener, which arms the no-live
		// timer.
		mPlayer.join(getApplicationContext(), param, this);
	}
	
	/**
	 * 显示|隐藏视频
	 * @param show
	 */
	public void showVideo(boolean show){
		mPlayer.videoSet(!show);
	}
	
	/**
	 * 开启|关闭音频
	 * @param show
	 */
	public void showAudio(boolean show){
		mPlayer.audioSet(!show);
	}
	
	/**
	 * 释放播放器
	 */
	public void releasePlayer(){
		// If no join has reported code 6, nothing is released and mParams and the notification
		// remain.
		if(mPlayer != null && bJoinSuccess){
			mPlayer.leave();
			mPlayer.release(this);
			bJoinSuccess = false;
			// Clearing mParams makes the next startLive take its first-join branch.
			mParams = null;
			deleteNotification();
			debug("releasePlayer");
		}
	}
}
