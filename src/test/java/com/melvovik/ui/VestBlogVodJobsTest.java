/*
 * Robolectric tests that drive the app's vest, whisper, article and recording screens against the
 * in-process HTTP server that TestSupport starts, checking both what the screens show and what the
 * server's Store records. Each test starts from TestSupport.prepare(), so it begins logged out
 * with fresh preferences and a bound LiveService. When a click starts another screen, Robolectric
 * only records the Intent, so the test takes it with getNextStartedActivity and builds that
 * activity itself. Answers to HTTP requests arrive on the main looper, so the tests wait with
 * waitFor (polling a shows condition) or settle.
 */
package com.melvovik.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.TestSupport;
import com.melvovik.common.adapter.chat.CircleParams;
import com.melvovik.common.video.VodManager;
import com.melvovik.server.Store;
import com.melvovik.ui.activity.BlogCollectionActivity;
import com.melvovik.ui.activity.LoginActivity;
import com.melvovik.ui.activity.live.BlogCommentActivity;
import com.melvovik.ui.activity.live.BlogDetailActivity;
import com.melvovik.ui.activity.live.BlogListActivity;
import com.melvovik.ui.activity.live.FullScreenVod;
import com.melvovik.ui.activity.live.LiveActivity;
import com.melvovik.ui.activity.live.LiveRecordActivity;
import com.melvovik.ui.activity.live.MyVestWhisperActivity;
import com.melvovik.ui.activity.live.VestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class VestBlogVodJobsTest {
    /**
     * The server's in-memory data, shared with the app's requests; tests credit balances and read
     * users through it directly.
     */
    private Store store;

    @Before
    public void setUp() {
        // Must run before any request: it starts the server, points the app at it, clears the
        // cached singletons and logs out.
        TestSupport.prepare();
        store = TestSupport.server().store();
    }

    /**
     * Matches only a whole, untrimmed text of a visible TextView under the view, via
     * List.contains.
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
     * Searches only the activity's own window, so text shown in a dialog is not found; texts are
     * trimmed before comparing, so padded labels still match.
     */
    private static Callable<Boolean> shows(final android.app.Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String shown : TestSupport.texts(activity.getWindow().getDecorView())) {
                    if (shown.trim().equals(text)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    @Test
    public void buyAVestWithBalanceAndOnceWithout() {
        String phone = TestSupport.newLoggedInUser();
        VestActivity vest = Robolectric.buildActivity(VestActivity.class).setup().get();
        // The new user's balance is expected to read 100.0 once the screen has loaded.
        TestSupport.waitFor(shows(vest, "100.0水宝"));
        vest.findViewById(R.id.btn_submit).performClick();
        // With 100 the purchase is refused and a dialog containing the recharge row appears, while
        // the screen stays open.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rl_recharge) != null;
            }
        });
        assertFalse(vest.isFinishing());

        // Balance becomes 100 + 100 = 200; the 80.0 expected afterwards means the vest cost 120,
        // which is why 100 was not enough.
        store.credit(phone, 100);
        vest.findViewById(R.id.btn_submit).performClick();
        // There is no text to poll for, so settle gives the answer to the request already sent
        // time to arrive before checking isFinishing.
        TestSupport.settle();
        assertTrue(vest.isFinishing());
        // Checks that the server recorded the purchase, not only that the screen closed.
        assertTrue(store.user(phone).vestUntil > System.currentTimeMillis());
        VestActivity renew = Robolectric.buildActivity(VestActivity.class).setup().get();
        TestSupport.waitFor(shows(renew, "80.0水宝"));
    }

    @Test
    public void askAVestQuestionAndFindItAmongMine() {
        TestSupport.newLoggedInUser();
        LiveActivity room = LiveRoomJobsTest.openRoom("32");
        ViewPager pager = (ViewPager) room.findViewById(R.id.viewPager);
        // Child 3 of the pager is taken as the whisper page; settle lets it lay out before its
        // views are looked up.
        pager.setCurrentItem(3);
        TestSupport.settle();
        View whisper = pager.getChildAt(3);
        whisper.findViewById(R.id.layout_ask).performClick();
        TestSupport.settle();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.editQuestion)).setText("仓位怎么控制？");
        ask.findViewById(R.id.btn_commit).performClick();
        TestSupport.settle();
        whisper.findViewById(R.id.my_whisper).performClick();
        // The click only records the Intent, so the list screen is built from it with the same
        // extras.
        Intent mine = shadowOf(room).getNextStartedActivity();
        MyVestWhisperActivity my = Robolectric.buildActivity(MyVestWhisperActivity.class, mine).setup().get();
        // The question must round-trip through the server to appear in this list.
        TestSupport.waitFor(shows(my, "仓位怎么控制？"));
    }

    @Test
    public void readArticlesCommentAndCollect() {
        BlogListActivity list = Robolectric.buildActivity(BlogListActivity.class, new Intent().putExtra("quanzhu_id", "101")).setup().get();
        TestSupport.waitFor(shows(list, "题材股的选择"));
        // The list for circle 101 is expected to leave this article out.
        assertFalse(TestSupport.texts(list.getWindow().getDecorView()).contains("波段操作要点"));
        View row = null;
        // The last touchable in getTouchables order whose texts contain the title is kept; if none
        // match, row stays null and the click throws, failing the test.
        for (View touchable : list.getWindow().getDecorView().getTouchables()) {
            if (TestSupport.texts(touchable).contains("题材股的选择")) {
                row = touchable;
            }
        }
        row.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        BlogDetailActivity article = Robolectric.buildActivity(BlogDetailActivity.class, detail).setup().get();
        TestSupport.waitFor(shows(article, "题材股要看催化剂和资金。"));

        article.findViewById(R.id.btn_comments).performClick();
        Intent comments = shadowOf(article).getNextStartedActivity();
        BlogCommentActivity comment = Robolectric.buildActivity(BlogCommentActivity.class, comments).setup().get();
        ((EditText) comment.findViewById(R.id.et_content)).setText("讲得好");
        // Sending while logged out opens LoginActivity instead of posting the comment.
        comment.findViewById(R.id.btn_send).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(comment).getNextStartedActivity().getComponent().getClassName());
        TestSupport.newLoggedInUser();
        // After logging in, the same screen and text are sent again, and this time the comment is
        // listed.
        comment.findViewById(R.id.btn_send).performClick();
        TestSupport.waitFor(shows(comment, "讲得好"));

        // The collect goes out as the user logged in above; the collection screen is built only
        // after settle so it loads the updated list.
        article.findViewById(R.id.btn_collect).performClick();
        TestSupport.settle();
        BlogCollectionActivity collected = Robolectric.buildActivity(BlogCollectionActivity.class).setup().get();
        TestSupport.waitFor(shows(collected, "题材股的选择"));
    }

    @Test
    public void playPauseSeekAndFullScreenARecordingButNotALockedOne() {
        CircleParams circle = new CircleParams();
        circle.quanzhu_id = "101";
        // The circle is passed as the circle_params extra, with quanzhu_id selecting circle 101's
        // recordings.
        final LiveRecordActivity records = Robolectric.buildActivity(LiveRecordActivity.class, new Intent().putExtra("circle_params", circle)).setup().get();
        TestSupport.waitFor(shows(records, "马甲专享录像"));
        View locked = null;
        View free = null;
        for (View touchable : records.getWindow().getDecorView().getTouchables()) {
            if (TestSupport.texts(touchable).contains("马甲专享录像")) {
                locked = touchable;
            } else if (TestSupport.texts(touchable).contains("周一早盘录像")) {
                free = touchable;
            }
        }
        // A locked recording does not play: its dialog's confirm leads to VestActivity.
        locked.performClick();
        TestSupport.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_confirm).performClick();
        assertEquals(VestActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());

        free.performClick();
        TestSupport.settle();
        VodManager vod = VodManager.getInstance(records);
        assertTrue(vod.isPlaying());
        // The bar's maximum is the whole recording length, so its progress is in milliseconds.
        SeekBar seekBar = (SeekBar) records.findViewById(R.id.seekBar);
        assertEquals(VodManager.DURATION, seekBar.getMax());
        records.findViewById(R.id.btn_pause).performClick();
        assertFalse(vod.isPlaying());
        // Seeking also works while paused: 65000 ms is 1 min 5 s, shown as 00:01:05 against the
        // one-hour total 01:00:00.
        vod.seekTo(65000);
        assertEquals(65000, seekBar.getProgress());
        assertEquals("00:01:05/01:00:00", ((TextView) records.findViewById(R.id.tv_time)).getText().toString());
        // The same button toggles playback back on.
        records.findViewById(R.id.btn_pause).performClick();
        assertTrue(vod.isPlaying());
        records.findViewById(R.id.fullScreen).performClick();
        Intent full = shadowOf(records).getNextStartedActivity();
        assertEquals(FullScreenVod.class.getName(), full.getComponent().getClassName());
        // The full-screen Intent carries the recording's path as its id extra.
        assertEquals("mv/rec1.mp4", full.getStringExtra("id"));
        // turned, the full screen keeps one player; closed, it hears no more of the video
        ActivityController<FullScreenVod> fullScreen = Robolectric.buildActivity(FullScreenVod.class, full).setup().recreate();
        TestSupport.settle();
        assertTrue(vod.isPlaying());
        assertEquals(1, ((ViewGroup) fullScreen.get().findViewById(R.id.videoContainer)).getChildCount());
        // The bar is kept from the screen about to close, to check afterwards that playback no
        // longer updates it.
        SeekBar closedBar = (SeekBar) fullScreen.get().findViewById(R.id.seekBar);
        fullScreen.pause().stop().destroy();
        // A seek after destroy must leave the closed screen's bar where it was.
        vod.seekTo(120000);
        assertNotEquals(120000, closedBar.getProgress());
    }
}
