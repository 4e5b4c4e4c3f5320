/*
 * Home screen that wraps a four-tab list in a sliding side menu, shows a date-dependent banner and
 * a mini bar for ongoing live playback. onCreate attaches the MenuDrawer, puts MenuFragment into a
 * code-built container, then builds tabs backed by four MainListFragment instances kept in
 * fragments. Each onResume starts and binds LiveService; the connection callback decides whether
 * the live bar is shown, and onStop unbinds. The fourth tab, at index 3, is treated specially: it
 * is reloaded on selection and on resume, and its data is cleared when the user logs out. Clicks
 * from the title bar, banner and mode switch all route through onClick.
 */
package com.melvovik.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sp.lib.common.support.net.client.SRequest;
import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;
import com.sp.lib.widget.slide.toggle.ArrowToggle;
import com.melvovik.AppDelegate;
import com.melvovik.R;
import com.melvovik.common.VersionManager;
import com.melvovik.common.adapter.other.RecommendAdapter;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.live.LiveService;
import com.melvovik.common.utils.ImageOptions;
import com.melvovik.common.utils.MathUtils;
import com.melvovik.ui.BaseActivity;
import com.melvovik.ui.activity.live.LiveActivity;
import com.melvovik.ui.pop.SchemeWindow;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

@SuppressWarnings("deprecation")
public class MainActivityEx extends BaseActivity implements MenuDrawer.OnDrawerStateChangeListener, ViewPager.OnPageChangeListener {
    private MenuDrawer mMenuDrawer;
    protected MenuFragment mMenuFragment = new MenuFragment();
    ArrowToggle toggle;
    private ImageView iv_banner;
    private View liveLayout;
    private View liveLayoutDivider;
    private ViewPager viewPager;
    private String[] tabTitles;
    /**
     * Index 0 to 3 matches the pager position; onPageSelected, onResume and onUserChanged all look
     * fragments up by that index.
     */
    private ArrayList<MainListFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer must be attached before the content exists, because initContentView hands the
        // layout to mMenuDrawer.setContentView rather than to the activity.
        mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.START, 0);
        initMenuView();
        initContentView();
        // noticeNewest is overridden with an empty body, so that callback has no visible effect on
        // this screen.
        new VersionManager(this) {
            @Override
            public void noticeNewest() {
            }
        }.requestVersion();
    }

    private void initMenuView() {
        FrameLayout frame = new FrameLayout(this);
        // The id has to be set before the transaction below, which finds its container by
        // R.id.menuContainer.
        frame.setId(R.id.menuContainer);
        mMenuDrawer.setMenuSize(getResources().getDimensionPixelSize(R.dimen.menuWidth));
        mMenuDrawer.setMenuView(frame);
        getSupportFragmentManager().beginTransaction().add(R.id.menuContainer, mMenuFragment).commit();
    }

    private void initContentView() {
        // Inflated against the drawer for correct layout params but not attached; setContentView
        // on the drawer attaches it, and the findViewById calls below depend on that.
        View contentView = getLayoutInflater().inflate(R.layout.activity_main_ex, mMenuDrawer, false);
        mMenuDrawer.setContentView(contentView);

        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        toggle = (ArrowToggle) findViewById(R.id.toggle);
        // Clicks are dispatched to onClick below, whose default branch falls back to BaseActivity.
        toggle.setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.iv_switch_mode).setOnClickListener(this);
        findViewById(R.id.main_pop_window).setOnClickListener(this);
        mMenuDrawer.setOnDrawerStateChangeListener(this);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        liveLayout = findViewById(R.id.liveLayout);
        liveLayoutDivider = findViewById(R.id.liveLayoutDivider);

        // With four pages and a limit of 3, every page stays within range of any selected page, so
        // all four fragments keep their views and loaded data.
        viewPager.setOffscreenPageLimit(3);

        fragments.add(MainListFragment.newInstance(1));
        fragments.add(MainListFragment.newInstance(2));
        fragments.add(MainListFragment.newInstance(3));

        MainListFragment historyFragment = MainListFragment.newInstance(4);
        fragments.add(historyFragment);

        // getPageTitle indexes this array by pager position, so it needs at least one title per
        // fragment.
        tabTitles = getResources().getStringArray(R.array.mainTab);

        // Both fragments and tabTitles are filled before the adapter is set, since the adapter
        // reads them as soon as the pager lays out.
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);

        getBanner();

    }

    private void getBanner() {
        // A default image is shown at once; the server-time reply then decides whether the banner
        // stays visible.
        iv_banner.setImageResource(R.drawable.image_melvovik_star);
        HttpManager.getInstance().postMobileApi(this, new SRequest(HttpInterface.SYSTEM_TIME), new HttpHandler(this) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                long date = MathUtils.getLong(response.data, 0L);
                // The server value is taken as seconds and scaled to milliseconds, for example 5
                // becomes 5000; a value of 0 maps to a year before 2016, which keeps the banner
                // shown.
                setSystemTime(date * 1000L);
            }
        });

    }

    public void setSystemTime(long time) {
        Calendar systemTime = Calendar.getInstance();
        systemTime.setTimeInMillis(time);
        // The banner is clickable and visible only when the year is below 2016; otherwise its
        // listener is removed so a hidden banner cannot open the ranking list.
        boolean after2016 = systemTime.get(Calendar.YEAR) >= 2016;

        if (after2016) {
            iv_banner.setOnClickListener(null);
            iv_banner.setVisibility(View.GONE);

        } else {
            iv_banner.setOnClickListener(this);
            iv_banner.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toggle:
                toggle();
                break;
            case R.id.search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.iv_banner:
                startActivity(new Intent(this, RankingListActivity.class));
                break;
            case R.id.main_pop_window:
                // The popup is created once on first use and then reused for later clicks.
                if (schemeWindow == null) {
                    schemeWindow = new SchemeWindow(this);
                }
                schemeWindow.show(findViewById(R.id.titleLayout));
                break;
            case R.id.iv_switch_mode:
                // Switching mode animates every tab's fragment, not just the visible one, so all
                // tabs stay in the same mode.
                for (MainListFragment fragment : fragments) {
                    fragment.animateToggle();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    public void toggle() {
        if (mMenuDrawer.isMenuVisible()) {
            close();
        } else {
            open();
        }
    }

    public void open() {
        // The menu fragment is asked to fetch user info each time the drawer is opened from here.
        mMenuFragment.getUserInfo();
        mMenuDrawer.openMenu();
    }

    public void close() {
        mMenuDrawer.closeMenu();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the activity when the drawer is already
        // closed.
        if (mMenuDrawer.isMenuVisible()) {
            close();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDrawerStateChange(int oldState, int newState) {
    }

    @Override
    public void onDrawerSlide(float openRatio, int offsetPixels) {
        // Feeding the slide ratio to the arrow keeps its shape in step with the drawer while it is
        // dragged.
        toggle.setRatio(openRatio);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        MainListFragment fragment = fragments.get(position);
        if (position != 3) { // the history tab (index 3) always reloads
            // Tabs 0 to 2 keep their current rows and only load when they have none.
            fragment.loadDataIfEmpty();
        } else {
            fragment.reloadData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances already in fragments, so the pager shows the same objects this
            // activity calls methods on.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /**
     * Set when the service connects and cleared on disconnect; stopLive checks it for null before
     * releasing the player.
     */
    private LiveService liveService;
    /**
     * Guards unbindService, which Android rejects with an exception when the connection is not
     * currently bound.
     */
    private boolean mIsBound = false;

    private ServiceConnection serviceCnn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            liveService = ((LiveService.LiveBinder) service).getService();
            // Declared final so the click listener below can use the same parameters when it opens
            // LiveActivity.
            final LiveService.Params liveParams = liveService.getLiveParams();


            // When logged out and the session playing has uid "32", playback is stopped and the
            // bar hidden instead of shown.
            if (!AppDelegate.getInstance().isLogin() && (liveParams != null && liveParams.isPlaying()) && "32".equals(liveParams.uid)) {
                stopLive();
                liveLayout.setVisibility(View.GONE);
                liveLayoutDivider.setVisibility(View.GONE);
            } else if (liveParams != null && liveParams.isPlaying()) {
                liveLayout.setVisibility(View.VISIBLE);
                liveLayoutDivider.setVisibility(View.VISIBLE);
                // The close button stops playback and hides the bar through stopLive.
                findViewById(R.id.liveLayout_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopLive();
                    }
                });

                liveLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveActivity.start(MainActivityEx.this, liveParams.uid);
                    }
                });
                ImageView iv_audio_wave = (ImageView) findViewById(R.id.iv_audio_wave);
                ((AnimationDrawable) iv_audio_wave.getBackground()).start();

                ImageView liveLayout_avatar = (ImageView) findViewById(R.id.liveLayout_avatar);
                TextView liveLayout_desc = (TextView) findViewById(R.id.liveLayout_desc);
                TextView liveLayout_name = (TextView) findViewById(R.id.liveLayout_name);

                // Half of the small avatar dimension is passed to the rounding options, for
                // example 64 px gives 32.
                int size = getResources().getDimensionPixelSize(R.dimen.avatarSizeSmall) / 2;
                ImageLoader.getInstance().displayImage(liveParams.avatar, liveLayout_avatar, ImageOptions.getRound(size));
                liveLayout_desc.setText(liveParams.desc);
                liveLayout_name.setText(liveParams.subject);

            } else {
                liveLayout.setVisibility(View.GONE);
                liveLayoutDivider.setVisibility(View.GONE);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Dropping the reference stops stopLive from calling a service that is no longer
            // connected.
            liveService = null;
            liveLayout.setVisibility(View.GONE);
            liveLayoutDivider.setVisibility(View.GONE);

        }
    };

    void doBindService() {
        this.bindService(new Intent(this, LiveService.class), serviceCnn, Context.BIND_AUTO_CREATE);
        // The flag is set right after the bind call so the next unbind call has something to
        // release.
        mIsBound = true;
    }

    void doUnbindService() {
        if (mIsBound) {
            this.unbindService(serviceCnn);
            mIsBound = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, LiveService.class);
        // Starting the service as well as binding keeps it alive after onStop unbinds, so playback
        // can continue off screen.
        startService(intent);
        doBindService();
        // A logged-in user returning to the fourth tab sees it refreshed.
        if (viewPager.getCurrentItem() == 3 && AppDelegate.getInstance().isLogin()) {
            fragments.get(3).reloadData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        doUnbindService();
    }


    private SchemeWindow schemeWindow;

    @Override
    public void onUserChanged() {
        super.onUserChanged();
        // After logout the fourth tab's rows are cleared from the adapter's data list and redrawn,
        // so the previous user's entries disappear.
        if (!AppDelegate.getInstance().isLogin()) {
            MainListFragment fragment = fragments.get(3);
            RecommendAdapter recommendAdapter = fragment.getAdapter();
            recommendAdapter.getData().clear();
            recommendAdapter.notifyDataSetChanged();
        }
    }

    private void stopLive() {
        // Unbinding before stopService lets the service actually stop, since a started service
        // only ends once it is stopped and no client is still bound.
        doUnbindService();
        if (liveService != null) {
            liveService.releasePlayer();
        }
        stopService(new Intent(this, LiveService.class));
        liveLayout.setVisibility(View.GONE);
        liveLayoutDivider.setVisibility(View.GONE);
    }
}
