/*
 * Robolectric tests for the live room, LiveActivity, and the screens it starts: full-screen video,
 * the teacher code, the share chooser, the owner's profile, the visit history and the tool
 * screens. openRoom builds the room for a uid and waits until its TabLayout has five tabs, after
 * which the tests treat the room as loaded. waitUntilPlaying polls the LiveService from setUp
 * until its params report playing. Started screens are read from the room's shadow intents and,
 * where their content matters, are built by hand with Robolectric.buildActivity.
 */
package com.melvovik.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.melvovik.R;
import com.melvovik.TestSupport;
import com.melvovik.common.live.LiveService;
import com.melvovik.ui.activity.LoginActivity;
import com.melvovik.ui.activity.live.FullScreenVideo;
import com.melvovik.ui.activity.live.HistoryVisitationActivity;
import com.melvovik.ui.activity.live.LiveActivity;
import com.melvovik.ui.activity.live.LiveRecordActivity;
import com.melvovik.ui.activity.live.TeacherCodeActivity;
import com.melvovik.ui.activity.live.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest {
    /**
     * The LiveService returned by TestSupport.prepare; the tests read getLiveParams to see which
     * live is loaded and whether it is playing.
     */
    private LiveService service;

    @Before
    public void setUp() {
        service = TestSupport.prepare();
    }

    /**
     * Package-private and static, so other tests in this package can open a room. The readiness
     * signal is the tab count reaching five, so this check must change if the room's number of
     * tabs changes.
     */
    static LiveActivity openRoom(String uid) {
        final LiveActivity room = Robolectric.buildActivity(LiveActivity.class, new Intent().putExtra(LiveActivity.EXTRA_UID, uid)).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TabLayout) room.findViewById(R.id.tabLayout)).getTabCount() == 5;
            }
        });
        return room;
    }

    /**
     * Re-reads the texts on every call so that polling sees late rows; contains matches whole
     * entries only.
     */
    private static Callable<Boolean> shows(final View view, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.texts(view).contains(text);
            }
        };
    }

    @Test
    public void aLiveCircleShowsItsInfoAndPlaysThroughTheService() {
        // Uid 32 has a live. Once it plays, the service's liveId must be live-32, the circle's
        // description must be shown and no_live must not be visible.
        LiveActivity room = openRoom("32");
        waitUntilPlaying();
        assertEquals("live-32", service.getLiveParams().liveId);
        assertTrue(TestSupport.texts(room.getWindow().getDecorView()).contains("马甲会员每日晚八点培训"));
        assertTrue(room.findViewById(R.id.no_live).getVisibility() != View.VISIBLE);
    }

    /**
     * getLiveParams is null until the room starts a live, so the null check must come before
     * isPlaying.
     */
    private void waitUntilPlaying() {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return service.getLiveParams() != null && service.getLiveParams().isPlaying();
            }
        });
    }

    @Test
    public void aCircleWithoutLiveShowsTheNoLiveState() {
        // Uid 102 has no live, so no_live must become visible and gsView's content description
        // must be set.
        final LiveActivity room = openRoom("102");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return room.findViewById(R.id.no_live).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("暂无直播", room.findViewById(R.id.gsView).getContentDescription());
    }

    @Test
    public void modeSelectorSwitchesToAudioAndText() {
        LiveActivity room = openRoom("32");
        // the video's start sets video mode, so the modes are switched once it plays
        waitUntilPlaying();
        // In this test, displayed child 0 is video mode and child 1 is text mode. Each mode is
        // picked from the popup opened by iv_liveType or text_liveType.
        ViewAnimator animator = (ViewAnimator) room.findViewById(R.id.animatorLayout);
        assertEquals(0, animator.getDisplayedChild());
        room.findViewById(R.id.iv_liveType).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textMode).performClick();
        TestSupport.settle();
        assertEquals(1, animator.getDisplayedChild());
        room.findViewById(R.id.text_liveType).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.videoMode).performClick();
        TestSupport.settle();
        assertEquals(0, animator.getDisplayedChild());
    }

    @Test
    public void fullScreenTakesThePlayerAndTheRoomCloses() {
        // The controller is kept instead of using openRoom, so the room can be paused, stopped and
        // destroyed at the end.
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, new Intent().putExtra(LiveActivity.EXTRA_UID, "32")).setup();
        LiveActivity room = controller.get();
        waitUntilPlaying();
        room.findViewById(R.id.iv_fullScreen).performClick();
        Intent full = shadowOf(room).getNextStartedActivity();
        assertEquals(FullScreenVideo.class.getName(), full.getComponent().getClassName());
        ActivityController<FullScreenVideo> fullScreen = Robolectric.buildActivity(FullScreenVideo.class, full).setup();
        TestSupport.settle();
        // The full-screen screen is backed out of and torn down before the room closes, so any
        // bound connection that remains at the check can only be the room's own.
        fullScreen.get().onBackPressed();
        fullScreen.pause().stop().destroy();
        room.findViewById(R.id.iv_close).performClick();
        TestSupport.settle();
        assertTrue(room.isFinishing());
        // gone, the room holds no binding to the service
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void followAndUnfollowChangeTheFanCount() {
        final LiveActivity room = openRoom("104");
        // Logged out, the follow click starts LoginActivity. The second text in the follow layout
        // is the fan count, read only after login. Following must raise the count by one and
        // unfollowing must restore it. The wait for "关注" cannot be met by "已关注" because contains
        // compares whole entries.
        room.findViewById(R.id.layout_concern_fansNumber).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        TestSupport.newLoggedInUser();
        final View follow = room.findViewById(R.id.layout_concern_fansNumber);
        final int before = Integer.parseInt(TestSupport.texts(follow).get(1));
        follow.performClick();
        TestSupport.waitFor(shows(follow, "已关注"));
        assertEquals(String.valueOf(before + 1), TestSupport.texts(follow).get(1));
        follow.performClick();
        TestSupport.waitFor(shows(follow, "关注"));
        assertEquals(String.valueOf(before), TestSupport.texts(follow).get(1));
    }

    @Test
    public void barCodeShareOwnerProfileAndVisitHistory() {
        TestSupport.newLoggedInUser();
        LiveActivity room = openRoom("101");
        // In room 101 the barcode image must have a drawable. Clicking it must pass "101" as
        // quanzhu_id, and the code screen's first content child must be an image with a drawable.
        assertNotNull(((ImageView) room.findViewById(R.id.iv_barCode)).getDrawable());
        room.findViewById(R.id.iv_barCode).performClick();
        Intent code = shadowOf(room).getNextStartedActivity();
        assertEquals("101", code.getStringExtra("quanzhu_id"));
        TeacherCodeActivity codeScreen = Robolectric.buildActivity(TeacherCodeActivity.class, code).setup().get();
        assertNotNull(((ImageView) ((android.view.ViewGroup) codeScreen.findViewById(android.R.id.content)).getChildAt(0)).getDrawable());

        room.findViewById(R.id.iv_share).performClick();
        android.support.v7.app.AlertDialog share = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the share list must start an ACTION_CHOOSER whose wrapped intent has
        // EXTRA_TEXT containing quanzhu_id=101.
        share.getListView().performItemClick(share.getListView().getChildAt(0), 0, 0);
        Intent chooser = shadowOf(room).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("quanzhu_id=101"));

        // The avatar must open UserInfoActivity for the owner, and the profile must show the
        // owner's description text.
        room.findViewById(R.id.text_avatarImage).performClick();
        Intent owner = shadowOf(room).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), owner.getComponent().getClassName());
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, owner).setup().get();
        TestSupport.waitFor(shows(profile.getWindow().getDecorView(), "短线擒牛，专注题材股"));

        // The history icon's intent must open HistoryVisitationActivity, and that screen must list
        // the teacher of this room.
        room.findViewById(R.id.iv_history).performClick();
        Intent history = shadowOf(room).getNextStartedActivity();
        HistoryVisitationActivity visits = Robolectric.buildActivity(HistoryVisitationActivity.class, history).setup().get();
        TestSupport.waitFor(shows(visits.getWindow().getDecorView(), "王老师"));
    }

    @Test
    public void eachToolOpensItsScreen() {
        final LiveActivity room = openRoom("101");
        // Page 1 of the room's pager holds the tools list. The pager is moved and settled before
        // its child is read.
        ViewPager pager = (ViewPager) room.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        TestSupport.settle();
        final RecyclerView tools = (RecyclerView) pager.getChildAt(1).findViewById(R.id.recyclerView);
        TestSupport.waitFor(shows(tools, "圈主文章"));
        List<String> opened = new ArrayList<>();
        // Rows are clicked in adapter order and the short class names of the started screens are
        // collected. findViewHolderForAdapterPosition returns null for rows that are not laid out,
        // so every row must be on screen. The expected string fixes both the count of four and the
        // order of the screens.
        for (int i = 0; i < tools.getAdapter().getItemCount(); i++) {
            tools.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent next = shadowOf(room).getNextStartedActivity();
            opened.add(next.getComponent().getShortClassName());
        }
        assertEquals("[.ui.activity.live.BlogListActivity, .ui.activity.live.LiveRecordActivity, "
                + ".ui.activity.live.TeacherCodeActivity, .ui.activity.live.UserInfoActivity]", opened.toString());
    }
}
