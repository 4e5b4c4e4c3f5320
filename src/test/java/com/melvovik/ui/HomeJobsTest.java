/*
 * Robolectric tests that drive the home screen and the screens reached from it (rankings, search,
 * messages, the scheme window, login and the live room) by clicking views, then check the texts
 * shown, view visibilities and the intents each click starts. setUp calls TestSupport.prepare
 * before every test, and each test builds its activities with
 * Robolectric.buildActivity(...).setup(). Tests call TestSupport.settle or waitFor before reading
 * views, because lists fill only after that step. The helpers startHome, list and shows cover the
 * recurring steps: starting MainActivityEx, turning its ViewPager to a page and taking that page's
 * RecyclerView, and building a text-presence condition for waitFor.
 */
package com.melvovik.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvovik.AppDelegate;
import com.melvovik.R;
import com.melvovik.TestSupport;
import com.melvovik.common.live.LiveService;
import com.melvovik.ui.activity.LoginActivity;
import com.melvovik.ui.activity.MainActivityEx;
import com.melvovik.ui.activity.MessageActivity;
import com.melvovik.ui.activity.RankingListActivity;
import com.melvovik.ui.activity.SearchActivity;
import com.melvovik.ui.activity.live.LiveActivity;
import com.melvovik.ui.activity.live.SchemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under RobolectricTestRunner, so views, dialogs, popups and the DownloadManager run as
 * shadows in the JVM; shadowOf exposes the started intents and download requests that the
 * assertions read.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Assigned in setUp before every test; only liveBarReopensTheRoomAndItsCloseStopsIt uses it,
     * to start a live and then check that getLiveParams is null after the bar is closed.
     */
    private LiveService liveService;

    @Before
    public void setUp() {
        liveService = TestSupport.prepare();
    }

    /**
     * setup() takes the activity through create, start and resume, and settle lets pending loading
     * run before callers read views. The history test calls this a second time after logging in,
     * so that the new home builds its pages with the user logged in.
     */
    private MainActivityEx startHome() {
        MainActivityEx home = Robolectric.buildActivity(MainActivityEx.class).setup().get();
        TestSupport.settle();
        return home;
    }

    /**
     * Page 0 is the recommended list and page 3 the history list on the home screen, and page 0 is
     * the teachers list on the ranking screen. The pager is moved and settled first so the page's
     * view exists. getChildAt(page) takes the child at the same index as the page, so it relies on
     * the pager's child order matching the page order.
     */
    private static RecyclerView list(Activity activity, int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(page);
        TestSupport.settle();
        return (RecyclerView) pager.getChildAt(page).findViewById(R.id.recyclerView);
    }

    /**
     * Searches the whole window of the activity by starting from its decor view.
     */
    private static Callable<Boolean> shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * The condition is lazy: each call re-reads TestSupport.texts from the view, so a waitFor loop
     * sees rows that arrive after the condition was built. contains compares whole entries, so a
     * text must match one entry exactly.
     */
    private static Callable<Boolean> shows(final View view, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.texts(view).contains(text);
            }
        };
    }

    /**
     * Waits until a teacher from the recommended list appears, then checks that all four tab
     * titles are present, that the banner is hidden and that no dialog was shown on start.
     */
    @Test
    public void startShowsTabsAndTheRecommendedList() {
        MainActivityEx home = startHome();
        TestSupport.waitFor(shows(home, "王老师"));
        assertTrue(TestSupport.texts(home.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("推荐", "直播", "热门", "历史")));
        // the server's year is after 2016, so the banner stays hidden
        assertEquals(View.GONE, home.findViewById(R.id.iv_banner).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aForcedUpdateKeepsItsDialog() {
        // The version 9.0.0 with the forced flag true is what this test expects to bring up the
        // update dialog. The finally block sets the store back to 1.0.0, not forced, even when an
        // assertion fails, so the changed version does not reach later tests.
        TestSupport.server().store().setVersion("9.0.0", true);
        try {
            startHome();
            // The dialog can appear after asynchronous work, so the test polls for it instead of
            // reading it right after startHome.
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return org.robolectric.shadows.ShadowAlertDialog.getLatestDialog() != null;
                }
            });
            android.app.Dialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // A forced update must keep its dialog, so the dialog must not be cancelable.
            assertFalse(shadowOf(dialog).isCancelable());
            // 立即更新 asks the download manager for the new version from the server
            ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.settle();
            // The shadow DownloadManager must hold exactly one request, and its URI must be the
            // server's url followed by /download/melvovik.apk.
            android.app.DownloadManager downloads = (android.app.DownloadManager) dialog.getContext().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
            assertEquals(1, shadowOf(downloads).getRequestCount());
            assertEquals(TestSupport.server().url() + "/download/melvovik.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        } finally {
            TestSupport.server().store().setVersion("1.0.0", false);
        }
    }

    /**
     * Calendar months are zero-based, so set(2015, 11, 31, 23, 59) is the last minute before the
     * cut-off year and set(2016, 0, 1, 0, 0) is its first minute. The banner must be visible and
     * open RankingListActivity at the first time, and be GONE at the second.
     */
    @Test
    public void bannerShowsAndOpensRankingsOnlyBeforeTheCutOffYear() {
        MainActivityEx home = startHome();
        java.util.Calendar before = java.util.Calendar.getInstance();
        before.set(2015, 11, 31, 23, 59);
        home.setSystemTime(before.getTimeInMillis());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_banner).getVisibility());
        home.findViewById(R.id.iv_banner).performClick();
        assertEquals(RankingListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        before.set(2016, 0, 1, 0, 0);
        home.setSystemTime(before.getTimeInMillis());
        assertEquals(View.GONE, home.findViewById(R.id.iv_banner).getVisibility());
    }

    /**
     * Page 1 is the live tab. A teacher who is live must appear there, and a teacher who is only
     * on the recommended list must not. The same RecyclerView instance is then checked after
     * iv_switch_mode is clicked and the work is settled, so its layout manager must be swapped in
     * place to a GridLayoutManager.
     */
    @Test
    public void liveTabListsOnlyLiveTeachersAndSwitchesToGrid() {
        MainActivityEx home = startHome();
        final RecyclerView live = list(home, 1);
        TestSupport.waitFor(shows(home, "赵老师"));
        assertFalse(TestSupport.texts(live).contains("李老师"));
        home.findViewById(R.id.iv_switch_mode).performClick();
        TestSupport.settle();
        assertTrue(live.getLayoutManager() instanceof GridLayoutManager);
    }

    /**
     * Logged out, the history page shows a login button that starts LoginActivity. After
     * TestSupport.newLoggedInUser, opening the room for uid 103 must put that teacher in the
     * history list of a new home. AppDelegate.logout must then empty that list.
     */
    @Test
    public void historyTabAsksToLogInThenListsVisitedRoomsAndClearsOnLogout() {
        MainActivityEx home = startHome();
        RecyclerView history = list(home, 3);
        TestSupport.waitFor(shows(home, "登录"));
        history.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        TestSupport.newLoggedInUser();
        // The built room is never referenced; only the side effect of opening it matters to the
        // history check.
        Robolectric.buildActivity(LiveActivity.class, new Intent().putExtra(LiveActivity.EXTRA_UID, "103")).setup();
        TestSupport.settle();
        // A new MainActivityEx is built instead of reusing the first one, so the history page is
        // created while the user is logged in.
        home = startHome();
        final RecyclerView visited = list(home, 3);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.texts(visited).contains("张老师");
            }
        });
        // After logout the test reads the same RecyclerView instance again, so the list must clear
        // itself in place.
        AppDelegate.getInstance().logout();
        TestSupport.settle();
        assertFalse(TestSupport.texts(visited).contains("张老师"));
    }

    @Test
    public void aListRowOpensTheTeachersLiveRoom() {
        MainActivityEx home = startHome();
        RecyclerView recommend = list(home, 0);
        TestSupport.waitFor(shows(home, "王老师"));
        // The row at adapter position 1 belongs to uid 101. Clicking it must start LiveActivity
        // with "101" as EXTRA_UID.
        recommend.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra(LiveActivity.EXTRA_UID));
    }

    /**
     * With a logged-in user, the drawer opened by the toggle shows the user's name. menu_message
     * must start MessageActivity. In the logged-in state, menu_login logs the user out, after
     * which the menu shows the logged-out label.
     */
    @Test
    public void drawerMenuShowsTheUserAndLogsOut() {
        TestSupport.newLoggedInUser();
        MainActivityEx home = startHome();
        home.findViewById(R.id.toggle).performClick();
        TestSupport.waitFor(shows(home, "0水宝"));
        home.findViewById(R.id.menu_message).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.menu_login).performClick();
        assertFalse(AppDelegate.getInstance().isLogin());
        assertTrue(TestSupport.texts(home.findViewById(R.id.menuContainer)).contains("未登录"));
    }

    @Test
    public void schemeWindowOpensTheValuationTeachersLoggedOut() {
        MainActivityEx home = startHome();
        home.findViewById(R.id.main_pop_window).performClick();
        TestSupport.settle();
        // The popup is read as the application's latest popup window. Robolectric records
        // startActivity calls without launching them, so the intent from the guzhi item is passed
        // to a SchemeActivity built by hand.
        View window = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // 估值 is scheme type 4, the home screen's history tab's number: its list needs no login
        window.findViewById(R.id.guzhi).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, opened).setup().get();
        TestSupport.waitFor(shows(scheme, "赵老师"));
        assertFalse(TestSupport.texts(scheme.getWindow().getDecorView()).contains("李老师"));
    }

    @Test
    public void searchFindsTeachersByKeyword() {
        // The test starts logged out. The all tab lists teachers at once. Choosing the attention
        // tab starts LoginActivity, and the test polls getNextStartedActivity because that intent
        // can come later.
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final View results = search.findViewById(R.id.fragmentContainer);
        TestSupport.waitFor(shows(search, "李老师"));
        // the followed teachers need a login; logged in, their list loads when chosen again
        search.findViewById(R.id.tab_attention).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(search).getNextStartedActivity();
                return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        TestSupport.newLoggedInUser();
        // The test switches to the all tab and back, because choosing the attention tab again is
        // what reloads it now that a user is logged in.
        search.findViewById(R.id.tab_all).performClick();
        search.findViewById(R.id.tab_attention).performClick();
        // nobody is followed yet: the list ends at once, as does the followed teachers' search
        TestSupport.waitFor(shows(results, "没有更多了"));
        ((android.widget.EditText) search.findViewById(R.id.edit_keyword)).setText("王");
        search.findViewById(R.id.btn_search).performClick();
        TestSupport.waitFor(shows(results, "没有更多了"));
        assertFalse(TestSupport.texts(results).contains("王老师"));
        search.findViewById(R.id.tab_all).performClick();
        TestSupport.waitFor(shows(results, "王老师"));
        assertFalse(TestSupport.texts(results).contains("李老师"));
        TestSupport.waitFor(shows(results, "没有更多了"));
    }

    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void rankingListShowsTeachersByVotes() {
        RankingListActivity ranking = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        TestSupport.waitFor(shows(ranking, "培训基地(32)"));
        // a refresh empties the list at once: scrolling before its answer binds no row that is gone
        final RecyclerView teachers = list(ranking, 0);
        ((SwipeRefreshLayout.OnRefreshListener) teachers.getAdapter()).onRefresh();
        teachers.scrollBy(0, 1000);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll scrolls to the current last position, so rows added as more pages load
                // come into view until the expected entry is bound.
                teachers.scrollToPosition(teachers.getAdapter().getItemCount() - 1);
                return TestSupport.texts(teachers).contains("赵老师(104)");
            }
        });
    }

    @Test
    public void liveBarReopensTheRoomAndItsCloseStopsIt() {
        // The live for uid 101 is started through the service before any home screen exists. Home
        // must then show liveLayout, reopen uid 101 when it is clicked, and on its close button
        // hide the bar and leave getLiveParams null.
        LiveService.Params params = new LiveService.Params();
        params.uid = "101";
        params.liveId = "live-101";
        params.subject = "王老师的直播间";
        liveService.startLive(null, params);
        TestSupport.settle();
        MainActivityEx home = startHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.liveLayout).getVisibility());
        home.findViewById(R.id.liveLayout).performClick();
        assertEquals("101", shadowOf(home).getNextStartedActivity().getStringExtra(LiveActivity.EXTRA_UID));
        home.findViewById(R.id.liveLayout_close).performClick();
        TestSupport.settle();
        assertEquals(View.GONE, home.findViewById(R.id.liveLayout).getVisibility());
        assertNull(liveService.getLiveParams());
    }

    @Test
    public void systemMessagesAndAnnouncementsAreListedAndDeleted() {
        // System messages are on page 0 and announcements on page 1. Each deleteFirst must remove
        // exactly one entry, so the second announcement must still be listed.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TestSupport.waitFor(shows(messages, "系统将于周日凌晨维护"));
        assertTrue(TestSupport.texts(messages.getWindow().getDecorView()).contains("欢迎使用，新用户注册即可观看直播"));
        deleteFirst(messages.findViewById(R.id.iv_del));
        assertFalse(TestSupport.texts(messages.getWindow().getDecorView()).contains("系统将于周日凌晨维护"));
        ViewPager pager = (ViewPager) messages.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        View announcements = pager.getChildAt(1);
        TestSupport.waitFor(shows(announcements, "培训基地每晚八点开课"));
        deleteFirst(announcements.findViewById(R.id.iv_del));
        assertFalse(TestSupport.texts(announcements).contains("培训基地每晚八点开课"));
        assertTrue(TestSupport.texts(announcements).contains("马甲会员续费享优惠"));
    }

    /**
     * findViewById returns the first matching delete icon in the tree. The latest dialog is taken
     * to be the confirmation and is accepted with its positive button. Settling afterwards lets
     * the list reflect the deletion before the caller asserts.
     */
    private static void deleteFirst(View delete) {
        delete.performClick();
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }
}
