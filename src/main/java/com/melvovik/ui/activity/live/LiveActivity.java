/*
 * Hosts a live room. onCreate reads the circle's id into the shared CircleParams and adds the
 * LiveFragment once, and that fragment reports back through the Callback methods. onGetLiveInfo
 * copies the circle's info into the params and the data binding, then rebuilds the five tab pages;
 * onLiveTypeChanged switches the chat page's input mode to match. Pages reach the same
 * CircleParams object through getCircleParams, so later changes here, such as the fan type coming
 * back from BecomeFansActivity, reach them without being passed again.
 */
package com.melvovik.ui.activity.live;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvovik.AppDelegate;
import com.melvovik.BR;
import com.melvovik.R;
import com.melvovik.common.adapter.box.MelvovikBoxAdapter;
import com.melvovik.common.adapter.chat.CircleParams;
import com.melvovik.common.entity.Box;
import com.melvovik.common.entity.CircleInfo;
import com.melvovik.common.entity.LiveInfo;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.ui.BaseActivity;
import com.melvovik.ui.BaseFragment;
import com.melvovik.ui.activity.LoginActivity;
import com.melvovik.ui.fragment.FragmentAdapter;
import com.sp.lib.common.support.net.client.SRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * A teacher's live room: the live video on top, and under it the circle's tabs (chat, tools, fan
 * ranking, vest whispers, boxes), built once the circle's info has arrived. The follow button
 * beside the tabs shows the fan count.
 */
public class LiveActivity extends BaseActivity implements LiveFragment.Callback, ChatFragment.Callback, BaseLiveFragment.Callback {
    public static final String EXTRA_UID = "uid";
    /**
     * onActivityResult matches this code, so BecomeFansActivity must be started for a result with
     * it for the fan type to be updated.
     */
    public static final int REQUEST_BECOME_FANS = 1000;
    /**
     * One instance for the activity's whole life; its fields are filled in place rather than the
     * object being replaced, so every holder of the reference sees the updates.
     */
    private final CircleParams circleParams = new CircleParams();
    private final ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ViewDataBinding binding;
    private CircleInfo circleInfo;
    private ChatFragment chatFragment;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Text mode until the live fragment reports a type; it decides the chat mode of pages built
     * later.
     */
    private int liveType = LiveFragment.LIVE_MODE_TEXT;

    public static void start(Context context, String uid) {
        context.startActivity(new Intent(context, LiveActivity.class).putExtra(EXTRA_UID, uid));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_live_ex);
        circleParams.quanzhu_id = getIntent().getStringExtra(EXTRA_UID);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of four beside the visible page keeps all five tabs alive, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(4);
        // The activity itself is the listener; onClick sends this id to follow and passes other
        // ids to the base class.
        findViewById(R.id.layout_concern_fansNumber).setOnClickListener(this);
        // After a restore the fragment manager brings the live fragment back itself, so adding it
        // again would put a second one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.liveFragmentContainer, new LiveFragment()).commit();
        }
        // Runs the pending add now, so the live fragment is attached before onCreate returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the pages again each time the screen resumes, undoing onChatFloatLayerShow, which
        // hides them.
        viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public CircleParams getCircleParams() {
        return circleParams;
    }

    @Override
    public void onGetLiveInfo(LiveInfo liveInfo, CircleInfo circleInfo) {
        // A null circle info keeps the earlier values, but the pages below are still rebuilt.
        if (circleInfo != null) {
            this.circleInfo = circleInfo;
            binding.setVariable(BR.circleInfo, circleInfo);
            circleParams.name = circleInfo.unick;
            circleParams.fan_type = circleInfo.fan_type;
            circleParams.pm = circleInfo.pm;
            circleParams.rangeVote = circleInfo.rangeVote;
            circleParams.certify_status = circleInfo.certify_status;
        }
        // The pages are made anew with each answer, since the tools read the circle's params
        // when their views are made.
        fragments.clear();
        chatFragment = ChatFragment.newInstance();
        chatFragment.setFragmentMode(chatMode());
        chatFragment.setTitle("聊天");
        fragments.add(chatFragment);
        fragments.add(ToolsFragment.newInstance());
        FansRankFragment fansRankFragment = FansRankFragment.newInstance();
        fansRankFragment.setTitle("粉丝榜");
        fragments.add(fansRankFragment);
        fragments.add(new VestWhisperFragment());
        BoxFragment boxFragment = new BoxFragment();
        boxFragment.setTitle("宝盒");
        fragments.add(boxFragment);
        // A new adapter over the refilled list; setupWithViewPager then takes the tab titles from
        // it.
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onLiveTypeChanged(int type) {
        // Stored even before any pages exist, so chatMode gives the right mode when onGetLiveInfo
        // builds them.
        liveType = type;
        if (chatFragment != null) {
            chatFragment.setFragmentMode(chatMode());
        }
    }

    /**
     * Video leaves chat input to a new window; audio and text chat in place.
     */
    private int chatMode() {
        return liveType == LiveFragment.LIVE_MODE_VIDEO ? ChatFragment.MODE_NEW_WINDOW : ChatFragment.MODE_INPUT;
    }

    @Override
    public void onChatFloatLayerShow() {
        viewPager.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of OK with data that reports a change updates the fan type; a cancel or a
        // missing extra leaves it as it was.
        if (requestCode == REQUEST_BECOME_FANS && resultCode == RESULT_OK && data != null
                && data.getBooleanExtra(BecomeFansActivity.EXTRA_FAN_CHANGED, false)) {
            circleParams.fan_type = data.getStringExtra(BecomeFansActivity.EXTRA_FAN_TYPE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_concern_fansNumber) {
            follow();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Follows the circle, or stops following it; the server answers with the new state.
     */
    private void follow() {
        if (!AppDelegate.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // Nothing is sent before the circle's info has arrived, since the current follow state is
        // read from it.
        if (circleInfo == null) {
            return;
        }
        SRequest request = new SRequest(HttpInterface.FOLLOW);
        request.put("groupid", circleParams.quanzhu_id);
        // Sends the opposite of the known state: while following it sends 0, otherwise 1.
        request.put("follow", circleInfo.isFollow ? "0" : "1");
        HttpManager.getInstance().postMobileApi(this, request, new HttpHandler(this) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                JSONObject data = new JSONObject(response.data);
                // The state the server answers replaces the local one rather than being flipped
                // here, so the button shows what the server holds; a missing isFollow throws,
                // while a missing fans gives an empty string.
                circleInfo.isFollow = data.getBoolean("isFollow");
                circleInfo.fans = data.optString("fans");
                // Setting the same object again makes the binding redraw the button with the new
                // state and count.
                binding.setVariable(BR.circleInfo, circleInfo);
            }
        });
    }

    /**
     * The circle's boxes by group.
     */
    public static class BoxFragment extends BaseLiveFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.swipe_refresh, container, false);
        }

        /**
         * The host activity must implement BaseLiveFragment.Callback, since the adapter is given
         * it by a cast.
         */
        @Override
        protected void initialize() {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            MelvovikBoxAdapter adapter = new MelvovikBoxAdapter(getActivity(), new ArrayList<Box>(), (BaseLiveFragment.Callback) getActivity());
            recyclerView.setAdapter(adapter);
            adapter.setSwipeRefreshLayout(swipeRefreshLayout);
            // Loads the first page right away rather than waiting for a pull to refresh.
            adapter.onRefresh();
        }
    }
}
