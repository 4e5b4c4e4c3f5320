/*
 * Sets up the training-centre screen for the fixed circle "32". A LiveFragment goes in its own
 * container, and a tabbed pager sits below it. The LiveFragment reports back through the Callback
 * interfaces. Once onGetLiveInfo arrives, the pager gets three pages: a chat room and two
 * training-video lists for box "332". The shared circleParams object is handed to the hosted
 * fragments through getCircleParams().
 */
package com.melvovik.ui.activity.live;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melvovik.BR;
import com.melvovik.R;
import com.melvovik.common.adapter.chat.CircleParams;
import com.melvovik.common.entity.CircleInfo;
import com.melvovik.common.entity.LiveInfo;
import com.melvovik.ui.BaseActivity;
import com.melvovik.ui.BaseFragment;

import java.util.ArrayList;

public class TrainingCenterActivity extends BaseActivity implements TrainingVideoListFragment.Callback, ChatFragment.Callback, LiveFragment.Callback {
	private ViewDataBinding binding;
	/**
	 * The only CircleParams instance. onCreate sets it, onGetLiveInfo updates it, and
	 * getCircleParams returns the same object every time.
	 */
	private CircleParams circleParams = new CircleParams();//圈子参数

	/**
	 * The pager's pages, which TrainPagerAdapter reads by index. The list stays empty until
	 * onGetLiveInfo fills it.
	 */
	ArrayList<BaseFragment> fragments = new ArrayList<>();
	LiveFragment liveFragment = new LiveFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_training_center);
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager = (ViewPager) findViewById(R.id.pager);
		// A limit of 2 keeps both neighbours of the current page alive, so all three pages stay
		// created together.
		viewPager.setOffscreenPageLimit(2);

		circleParams.quanzhu_id = "32";
		circleParams.isPeiXunJiDI = true;
		// A recreated screen has its live fragment back already.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.liveFragmentContainer, liveFragment).commit();
		}
		// Runs the add at once, so the live fragment is attached before onCreate returns and does
		// not wait for the next loop.
		getSupportFragmentManager().executePendingTransactions();
	}

	@Override
	public void onOpenVod(final String id, final String token, String name) {
		// Passes the id and token through unchanged, adds a fixed subject and turns the title off.
		// The name parameter is not used.
		startActivity(new Intent(this, FullScreenVod.class)
				.putExtra("id", id).putExtra("token", token)
				.putExtra("subject", "培训基地").putExtra("destroy_vod", true)
				.putExtra("show_title", false));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Undoes onChatFloatLayerShow, which made the pager invisible.
		viewPager.setVisibility(View.VISIBLE);
	}

	@Override
	public void onChatFloatLayerShow() {
		viewPager.setVisibility(View.INVISIBLE);
	}

	@Override
	public CircleParams getCircleParams() {
		return circleParams;
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	@Override
	public void onLiveTypeChanged(int type) {
		// Live type 0 puts chat in mode 2 and every other type in mode 1. The fragment is null
		// until the first onGetLiveInfo, so calls made before then are ignored.
		if (chatFragment != null)
			chatFragment.setFragmentMode(type == 0 ? 2 : 1);
	}

	@Override
	public void onGetLiveInfo(LiveInfo liveInfo, CircleInfo circleInfo) {
		if (circleInfo != null) {
			// Replaces the circle's uid and nick with fixed values before binding, so the layout
			// shows the training centre whatever the server sent.
			circleInfo.uid = "32";
			circleInfo.unick = "培训基地";
			binding.setVariable(BR.circleInfo, circleInfo);
			circleParams.fan_type = circleInfo.fan_type;//粉丝圈类型
			circleParams.pm = circleInfo.pm; //是否已是vip
			circleParams.rangeVote = circleInfo.rangeVote;//是否投票中
		}
		// Rebuilds all three pages with new instances on every call. getItemId gives each new
		// instance its own id, so the old ones are not shown again.
		fragments.clear();
		chatFragment = ChatFragment.newInstance();
		chatFragment.setFragmentMode(2);
		// The first argument is the list type ("1" or "2"), and the second is the box id that both
		// lists share.
		TrainingVideoListFragment trainingRecent = TrainingVideoListFragment.newInstance("1", "332");
		TrainingVideoListFragment trainingWangQi = TrainingVideoListFragment.newInstance("2", "332");
		chatFragment.setTitle("聊天室");
		trainingRecent.setTitle("最新课程");
		trainingWangQi.setTitle("往期课程");
		fragments.add(chatFragment);
		fragments.add(trainingRecent);
		fragments.add(trainingWangQi);
		// Each call sets a new adapter. setupWithViewPager then builds the tabs from getPageTitle.
		viewPager.setAdapter(new TrainPagerAdapter(getSupportFragmentManager()));
		tabLayout.setupWithViewPager(viewPager);
	}

	private ChatFragment chatFragment;
	private TabLayout tabLayout;
	private ViewPager viewPager;

	private class TrainPagerAdapter extends FragmentPagerAdapter {

		public TrainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return fragments.get(position).getTitle();
		}

		/**
		 * Each fragment has its own tag, so pages built anew are shown rather than older ones of
		 * the same position.
		 */
		@Override
		public long getItemId(int position) {
			return System.identityHashCode(fragments.get(position));
		}
	}
}
