/*
 * Drives the box screens end to end under Robolectric against the test server from TestSupport,
 * whose Store each test credits and reads back. A plain host Activity is the context for the
 * screens' static start and enter helpers. opened() pulls the intent each helper queued, so the
 * test can build the next activity from it. book() is the shared buying path: it starts the
 * booking screen, ticks the protocol box and presses book, and leaves the resulting dialog or next
 * intent for the caller to inspect. Waits hand a condition to TestSupport.waitFor, and settle()
 * follows clicks and page changes before views are read.
 */
package com.melvovik.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melvovik.R;
import com.melvovik.TestSupport;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.server.Store;
import com.melvovik.ui.activity.MyBoxActivity;
import com.melvovik.ui.activity.box.BookBoxActivity;
import com.melvovik.ui.activity.box.LiveBoxActivity;
import com.melvovik.ui.activity.box.TextBoxActivity;
import com.melvovik.ui.activity.box.VideoPlayActivity;
import com.melvovik.ui.activity.live.ChatFragment;
import com.melvovik.ui.activity.live.FullScreenVod;
import com.melvovik.ui.activity.live.LiveActivity;
import com.melvovik.ui.activity.live.LiveBoxFullScreenActivity;
import com.melvovik.ui.activity.live.MelvovikBoxListActivity;
import com.melvovik.ui.activity.live.TrainingCenterActivity;
import com.melvovik.ui.activity.live.VestActivity;
import com.sp.lib.common.support.net.client.SRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import cz.msebera.android.httpclient.Header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test runs with the same 360dp by 1000dp screen configuration, so pagers and lists lay out
 * alike on each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class BoxJobsTest {
    /**
     * Server data taken in setUp after prepare(), used to add money and to check balances after
     * purchases.
     */
    private Store store;
    /**
     * A bare Activity used only to launch screens from and to collect the intents they ask to
     * open.
     */
    private Activity host;

    @Before
    public void setUp() {
        TestSupport.prepare();
        store = TestSupport.server().store();
        // setup() takes the host through create, start and resume, so it starts activities as a
        // running screen would.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The next screen the host is asked to open, once the app has asked.
     */
    private Intent opened(final Activity activity) {
        // A one-element array lets the anonymous Callable hand back the intent, since it can only
        // capture final locals.
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns from the shadow's queue, so
                // each started screen is seen once and a second call waits for a second start.
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    private static Callable<Boolean> shows(final View view, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.texts(view).contains(text);
            }
        };
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Returns the first touchable view in the window whose texts contain the string, so the click
     * goes to a view that takes touches; fails the test if none does.
     */
    private static View touchable(Activity activity, String text) {
        for (View view : root(activity).getTouchables()) {
            if (TestSupport.texts(view).contains(text)) {
                return view;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    /**
     * Same as opened(), named for reading as the step after a click.
     */
    private Intent next(Activity activity) {
        return opened(activity);
    }

    @Test
    public void boxesByGroupAndOneGroupInFull() {
        // Room 101 is opened through the LiveRoomJobsTest helper; its page 4 is where the boxes
        // are listed.
        LiveActivity room = LiveRoomJobsTest.openRoom("101");
        ViewPager pager = (ViewPager) room.findViewById(R.id.viewPager);
        pager.setCurrentItem(4);
        TestSupport.settle();
        // getChildAt(4) relies on the pager's children sitting in page order once the move to page
        // 4 has settled.
        View boxes = pager.getChildAt(4);
        TestSupport.waitFor(shows(boxes, "铁粉内参（铁宝盒）"));
        assertTrue(TestSupport.texts(boxes).contains("王老师公共宝盒（公共宝盒）"));
        // seeMore leads to the full list of one group; the screen class is checked before that
        // screen is built from the same intent.
        boxes.findViewById(R.id.seeMore).performClick();
        Intent all = next(room);
        assertEquals(MelvovikBoxListActivity.class.getName(), all.getComponent().getClassName());
        MelvovikBoxListActivity list = Robolectric.buildActivity(MelvovikBoxListActivity.class, all).setup().get();
        TestSupport.waitFor(shows(root(list), "金牌直播间（金宝盒）"));
    }

    private BookBoxActivity book(String boxId, String type, String quanzhu) {
        // The start is recorded on the host, and the booking screen is built from that intent, so
        // it carries the same box id, type and circle.
        BookBoxActivity.start(host, boxId, type, quanzhu);
        Intent intent = opened(host);
        BookBoxActivity book = Robolectric.buildActivity(BookBoxActivity.class, intent).setup().get();
        TestSupport.settle();
        ((CheckBox) book.findViewById(R.id.cb_protocol)).setChecked(true);
        book.findViewById(R.id.btn_book).performClick();
        TestSupport.settle();
        // The caller reads the outcome: either a dialog or a finishing screen with the next intent
        // queued on it.
        return book;
    }

    @Test
    public void bookABoxWithBalanceOnceWithTooLittleAndOnceNeedingAVest() {
        String phone = TestSupport.newLoggedInUser();
        // A fresh user has no credit yet, so booking box 7003 answers with a dialog holding a
        // recharge row.
        book("7003", "2", "101");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.rl_recharge) != null);

        // Box 6259 in circle 32 answers with a confirm dialog whose confirm leads to the vest
        // screen rather than to payment.
        BookBoxActivity vestOnly = book("6259", "1", "32");
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_confirm).performClick();
        assertEquals(VestActivity.class.getName(), next(vestOnly).getComponent().getClassName());

        // Crediting 60 and ending with 10 means box 7003 costs 50 (60 - 50 = 10); the booking
        // screen finishes and opens the live box.
        store.credit(phone, 60);
        BookBoxActivity gold = book("7003", "2", "101");
        assertTrue(gold.isFinishing());
        assertEquals(LiveBoxActivity.class.getName(), next(gold).getComponent().getClassName());
        assertEquals(10, store.user(phone).money);
    }

    @Test
    public void aBoughtLiveBoxPlaysChatsListsVideosAndGoesFullScreen() {
        String phone = TestSupport.newLoggedInUser();
        // Before any purchase, entering box 7003 leads to its booking screen.
        LiveBoxActivity.start(host, "7003", "101");
        Intent booking = opened(host);
        assertEquals(BookBoxActivity.class.getName(), booking.getComponent().getClassName());

        // 50 is exactly the price found in the booking test, so this purchase goes through.
        store.credit(phone, 50);
        book("7003", "2", "101");
        LiveBoxActivity.start(host, "7003", "101");
        Intent enter = opened(host);
        final LiveBoxActivity box = Robolectric.buildActivity(LiveBoxActivity.class, enter).setup().get();
        // The box counts as live once its no-live cover is hidden and the static player exists.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return box.findViewById(R.id.no_live).getVisibility() != View.VISIBLE && LiveBoxActivity.mPlayer != null;
            }
        });
        // the player leaves; the box's next "on line" joins again
        box.onLeave(0);
        assertEquals(View.VISIBLE, box.findViewById(R.id.no_live).getVisibility());
        // The extras report online as "1" for box 7003; the wait that follows checks that the
        // cover hides again.
        box.sendBroadcast(new Intent("com.melvovik.action.on_line").putExtra("com.melvovik.is_online", "1").putExtra("com.melvovik.box_id", "7003"));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return box.findViewById(R.id.no_live).getVisibility() != View.VISIBLE;
            }
        });
        ViewPager pager = (ViewPager) box.findViewById(R.id.viewPager);
        // Page 0 holds the chat input and send button.
        View chat = pager.getChildAt(0);
        ((EditText) chat.findViewById(R.id.editContent)).setText("盒子里好");
        chat.findViewById(R.id.send).performClick();
        TestSupport.waitFor(shows(chat, "盒子里好"));

        pager.setCurrentItem(1);
        TestSupport.settle();
        View videos = pager.getChildAt(1);
        // Page 1 is a RecyclerView of the box's videos; its first row opens the player with that
        // video's path as EXTRA_ID.
        TestSupport.waitFor(shows(videos, "金牌复盘"));
        ((RecyclerView) videos).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = next(box);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("mv/jinpai1.mp4", play.getStringExtra(VideoPlayActivity.EXTRA_ID));
        // turned, the video screen keeps one player
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().recreate().get();
        assertEquals(1, ((ViewGroup) player.findViewById(R.id.videoContainer)).getChildCount());

        pager.setCurrentItem(2);
        TestSupport.waitFor(shows(pager.getChildAt(2), "简介：金牌视频直播"));

        box.findViewById(R.id.iv_fullScreen).performClick();
        Intent full = next(box);
        assertEquals(LiveBoxFullScreenActivity.class.getName(), full.getComponent().getClassName());
        Robolectric.buildActivity(LiveBoxFullScreenActivity.class, full).setup();

        // Polling is checked on a second instance of the same box, before the leave path is
        // checked on a third.
        stoppedBoxPollsNoMore(enter);
        // left after its player went away, the box still lets the player go
        final ActivityController<LiveBoxActivity> leaving = Robolectric.buildActivity(LiveBoxActivity.class, enter).setup();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return leaving.get().findViewById(R.id.no_live).getVisibility() != View.VISIBLE;
            }
        });
        leaving.get().onLeave(0);
        leaving.pause().stop().destroy();
        // LiveBoxActivity.mPlayer is static and outlives any one instance, so it is read after
        // destroy to confirm it was released.
        assertNull(LiveBoxActivity.mPlayer);
    }

    /**
     * A box stopped while its poll is out asks no more until it is back.
     */
    private void stoppedBoxPollsNoMore(Intent enter) {
        // A separate instance whose chat list is watched; the wait makes later counts start from a
        // loaded list.
        ActivityController<LiveBoxActivity> away = Robolectric.buildActivity(LiveBoxActivity.class, enter).setup();
        final RecyclerView messages = (RecyclerView) ((ViewPager) away.get().findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.recyclerView);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.getAdapter().getItemCount() > 0;
            }
        });
        // the server answers the next poll only once the box has stopped
        synchronized (store) {
            // idleFor runs the main looper's clock four seconds ahead so a due poll can go out,
            // and the pause and stop happen while the store's monitor is still held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            away.pause().stop();
        }
        TestSupport.settle();
        // The count of messages at the moment the box stopped, which must not change while it
        // stays stopped.
        final int seen = messages.getAdapter().getItemCount();
        // The message is posted straight through HttpManager, outside the stopped screen, so only
        // the box's own polling could bring it into the list.
        SRequest say = new SRequest(HttpInterface.BOX_SENDMSG);
        say.put("box_id", "7003");
        say.put("type", "1");
        say.put("content", "离开时的话");
        final boolean[] said = new boolean[1];
        HttpManager.getInstance().postMobileApi(null, say, new HttpHandler() {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) {
                said[0] = true;
            }
        });
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return said[0];
            }
        });
        // Three five-second advances of the looper clock, each followed by settle(), give any
        // timer left running the chance to fire.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            TestSupport.settle();
        }
        assertEquals(seen, messages.getAdapter().getItemCount());
        // Once resumed, polling picks up the one message sent while away, taking the count to seen
        // + 1.
        away.start().resume();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.getAdapter().getItemCount() == seen + 1;
            }
        });
        away.pause().stop().destroy();
    }

    @Test
    public void readATextBoxOnceBought() {
        String phone = TestSupport.newLoggedInUser();
        store.credit(phone, 10);
        // Box 7002 is a text box in circle 101, and the credit of 10 covers it.
        book("7002", "1", "101");
        TextBoxActivity.start(host, "101", "7002");
        Intent text = opened(host);
        assertEquals(TextBoxActivity.class.getName(), text.getComponent().getClassName());
        TextBoxActivity box = Robolectric.buildActivity(TextBoxActivity.class, text).setup().get();
        TestSupport.waitFor(shows(root(box), "盘后点评：指数缩量整理"));
    }

    @Test
    public void vestOnlyTextAndLiveBoxesOfferTheVest() {
        TestSupport.newLoggedInUser();
        // Text box 6259 and live box 6261, both in circle 32, each answer a new user with the
        // confirm dialog checked by confirmTheVest.
        TextBoxActivity.start(host, "32", "6259");
        confirmTheVest();
        LiveBoxActivity.start(host, "6261", "32");
        confirmTheVest();
    }

    /**
     * The box's two-button answer is shown, and its confirm opens the vest screen.
     */
    private void confirmTheVest() {
        // Waits for a dialog that is showing and has the confirm row, since the latest dialog
        // could otherwise be an older one.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.rl_confirm) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_confirm).performClick();
        assertEquals(VestActivity.class.getName(), next(host).getComponent().getClassName());
    }

    @Test
    public void trainingCentrePlaysACourse() {
        TestSupport.newLoggedInUser();
        // Box 332 in circle 32 is entered through enter(), and the intent it queues is built here
        // as the training centre.
        LiveBoxActivity.enter(host, "332", "32");
        Intent training = opened(host);
        ActivityController<TrainingCenterActivity> controller = Robolectric.buildActivity(TrainingCenterActivity.class, training).setup();
        TrainingCenterActivity centre = controller.get();
        final ViewPager pager = (ViewPager) centre.findViewById(R.id.pager);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pages must number three before page 1 can be shown and read.
                return pager.getAdapter() != null && pager.getChildCount() == 3;
            }
        });
        pager.setCurrentItem(1);
        TestSupport.waitFor(shows(pager.getChildAt(1), "K线基础"));
        // Clicking the course opens FullScreenVod with the course's path in the id extra.
        touchable(centre, "K线基础").performClick();
        Intent vod = next(centre);
        assertEquals(FullScreenVod.class.getName(), vod.getComponent().getClassName());
        assertEquals("mv/train1.mp4", vod.getStringExtra("id"));

        // the live info told again gives new pages, and those are the ones shown
        ChatFragment shown = shownChat(centre);
        // onGetLiveInfo is called directly with null arguments, as if the live info had arrived
        // again.
        centre.onGetLiveInfo(null, null);
        TestSupport.settle();
        assertNotSame(shown, shownChat(centre));
        // turned, the centre keeps one live player
        controller.recreate();
        // After the rebuild, the live container must still hold exactly one child, not one per
        // creation.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.liveFragmentContainer)).getChildCount());
    }

    private static ChatFragment shownChat(TrainingCenterActivity centre) {
        // Fails if more than one ChatFragment is added and not detached; returns null when none
        // is.
        ChatFragment shown = null;
        for (Fragment fragment : centre.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChatFragment && fragment.isAdded() && !fragment.isDetached()) {
                assertNull(shown);
                shown = (ChatFragment) fragment;
            }
        }
        return shown;
    }

    @Test
    public void myBoxesListsTheBoughtBoxAndEntersIt() {
        String phone = TestSupport.newLoggedInUser();
        store.credit(phone, 10);
        // A credit of 10 pays for text box 7002, so it appears among the user's boxes.
        book("7002", "1", "101");
        MyBoxActivity mine = Robolectric.buildActivity(MyBoxActivity.class).setup().get();
        TestSupport.waitFor(shows(root(mine), "王老师公共宝盒"));
        touchable(mine, "王老师公共宝盒").performClick();
        // Tapping the listed box opens its text screen.
        assertEquals(TextBoxActivity.class.getName(), next(mine).getComponent().getClassName());
    }
}
