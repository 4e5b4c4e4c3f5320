/*
 * Drives the live room's chat page and its dialogs under Robolectric against the test server.
 * Rooms are opened with LiveRoomJobsTest.openRoom, and chat() reaches the pager's first page.
 * Tests type and send messages, switch channels through the popup list, and spend money on gifts,
 * votes, flowers and fandom, then check both the screen and the Store. showing() scrolls the chat
 * list to its newest row before reading texts, so waits through shows() can see messages that
 * arrive by polling. Money checks wait on the store's user record, since charges land only after
 * the dialog is confirmed.
 */
package com.melvovik.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.TestSupport;
import com.melvovik.server.Store;
import com.melvovik.ui.activity.LoginActivity;
import com.melvovik.ui.activity.live.BecomeFansActivity;
import com.melvovik.ui.activity.live.ChatActivity;
import com.melvovik.ui.activity.live.ChatHistoryActivity;
import com.melvovik.ui.activity.live.LiveActivity;
import com.melvovik.ui.activity.pay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ChatJobsTest {
    /**
     * Test server data, read after prepare() in setUp.
     */
    private Store store;

    @Before
    public void setUp() {
        TestSupport.prepare();
        store = TestSupport.server().store();
    }

    /**
     * Page 0 of the room's pager is the chat; other tests read further pages, such as the ranking
     * on page 2.
     */
    private static View chat(LiveActivity room) {
        ViewPager pager = (ViewPager) room.findViewById(R.id.viewPager);
        return pager.getChildAt(0);
    }

    private static Callable<Boolean> shows(final View view, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showing(view, text);
            }
        };
    }

    /**
     * The text is shown, once a chat list in the view has scrolled to its end.
     */
    private static boolean showing(View view, String text) {
        // Only rows near the viewport are bound, so without the scroll a new message at the end
        // could be missing from the view's texts.
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recyclerView);
        // With no list, or an empty one, the view is searched as it stands.
        if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            TestSupport.settle();
        }
        // Each text is checked with String.contains, so part of a longer line is enough to match.
        for (String shown : TestSupport.texts(view)) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private void waitForMoney(String phone, int money) {
        // The user record is fetched once, and the wait reads its money field on each check, so it
        // sees changes made to that same object.
        final Store.User user = store.user(phone);
        TestSupport.waitForValue(money, new Callable<Integer>() {
            @Override
            public Integer call() {
                return user.money;
            }
        });
    }

    private static void confirm() {
        // Presses the confirm row of the latest dialog, the second step of each paid action here.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_confirm).performClick();
        TestSupport.settle();
    }

    private static void pickChannel(View chat, int position) {
        // ll_choose opens the channel popup, whose content view is a ListView of channel names.
        chat.findViewById(R.id.ll_choose).performClick();
        TestSupport.settle();
        ListView channels = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The position is used both as the index among the list's children and as the item id.
        channels.performItemClick(channels.getChildAt(position), position, position);
        TestSupport.settle();
    }

    @Test
    public void sendAMessageAndSeeAnotherUsersArriveByPolling() {
        TestSupport.newLoggedInUser();
        LiveActivity room = LiveRoomJobsTest.openRoom("101");
        View chat = chat(room);
        // The room's welcome message shows once the first chat load is in.
        TestSupport.waitFor(shows(chat, "大家好，欢迎来到直播间"));
        ((EditText) chat.findViewById(R.id.editContent)).setText("老师好");
        chat.findViewById(R.id.send).performClick();
        TestSupport.waitFor(shows(chat, "老师好"));
        // Sending clears the input field.
        assertEquals("", ((EditText) chat.findViewById(R.id.editContent)).getText().toString());
        // Another user's message is put straight into the store and reaches the room through its
        // polling.
        store.addChat("101", "1", "9", "别的用户", "[quote]老师好[/quote]楼上好");
        TestSupport.waitFor(shows(chat, "楼上好"));
        // a quote is shown without its markers
        assertFalse(showing(chat, "[quote]"));
    }

    @Test
    public void channelsShowTheirOwnMessagesAndWhispersNeedAFan() {
        TestSupport.newLoggedInUser();
        LiveActivity room = LiveRoomJobsTest.openRoom("101");
        View chat = chat(room);
        TestSupport.waitFor(shows(chat, "大家好，欢迎来到直播间"));
        // Channel 1 shows its own message and no longer shows the main channel's welcome.
        pickChannel(chat, 1);
        TestSupport.waitFor(shows(chat, "今日解盘：关注量能变化"));
        assertTrue(!showing(chat, "大家好，欢迎来到直播间"));
        // For a new user, choosing channel 2 brings up a dialog, which is checked only for being
        // shown.
        pickChannel(chat, 2);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    @Test
    public void circle32HidesTheWhisperAndQuestionChannels() {
        // Room 32 is opened without a login, and its popup lists exactly these three channel names
        // in this order.
        LiveActivity room = LiveRoomJobsTest.openRoom("32");
        View chat = chat(room);
        chat.findViewById(R.id.ll_choose).performClick();
        TestSupport.settle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("[直播, 解盘, 历史记录]", TestSupport.texts(popup).toString());
    }

    @Test
    public void chatWindowSendsAnEmoji() {
        TestSupport.newLoggedInUser();
        LiveActivity room = LiveRoomJobsTest.openRoom("32");
        View chat = chat(room);
        // The clickable input field starts ChatActivity, which is then built from that intent.
        chat.findViewById(R.id.clickableEditContent).performClick();
        Intent window = shadowOf(room).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), window.getComponent().getClassName());
        ChatActivity input = Robolectric.buildActivity(ChatActivity.class, window).setup().get();
        TestSupport.settle();
        input.findViewById(R.id.image_pickEmoji).performClick();
        TestSupport.settle();
        View grid = input.findViewById(R.id.imageGrid);
        ((android.view.ViewGroup) grid).getChildAt(0).performClick();
        ((android.view.ViewGroup) grid).getChildAt(0).performClick();
        // one tap of delete takes one whole emoji away
        ((android.view.ViewGroup) grid).getChildAt(20).performClick();
        EditText edit = (EditText) input.findViewById(R.id.editContent);
        // After one delete a single character is left, carried by one ImageSpan, so each emoji
        // takes one character of the text.
        assertEquals(1, edit.length());
        assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
        input.findViewById(R.id.send).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The store keeps the sent content with the emoji written as an img tag named
                // emoji_1.
                return store.lastChatContent("32").contains("<img src=\"emoji_1\">");
            }
        });
    }

    @Test
    public void historyListsTheDaysMessages() {
        // ChatHistoryActivity is given only circle parameters with quanzhu_id set to 101.
        final ChatHistoryActivity history = Robolectric.buildActivity(ChatHistoryActivity.class,
                new Intent().putExtra("circle_params", circle("101"))).setup().get();
        TestSupport.waitFor(shows(history.getWindow().getDecorView(), "大家好，欢迎来到直播间"));
    }

    private static com.melvovik.common.adapter.chat.CircleParams circle(String id) {
        com.melvovik.common.adapter.chat.CircleParams params = new com.melvovik.common.adapter.chat.CircleParams();
        params.quanzhu_id = id;
        return params;
    }

    @Test
    public void aGiftNeedsLoginThenBalanceThenShowsInChat() {
        LiveActivity room = LiveRoomJobsTest.openRoom("101");
        View chat = chat(room);
        // While logged out, the gift button opens the login screen.
        chat.findViewById(R.id.iv_gift).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        String phone = TestSupport.newLoggedInUser();
        // Logged in with no money, confirming a gift opens payment.
        sendGift(chat, "2");
        assertEquals(PayActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        // With 10 credited, two gifts at the total of 2 shown in the dialog leave 8 (10 - 2 = 8).
        store.credit(phone, 10);
        sendGift(chat, "2");
        waitForMoney(phone, 8);
        TestSupport.waitFor(shows(chat, "赠送了 2"));
    }

    private Dialog sendGift(View chat, String number) {
        chat.findViewById(R.id.iv_gift).performClick();
        TestSupport.settle();
        Dialog gift = ShadowDialog.getLatestDialog();
        RecyclerView gifts = (RecyclerView) gift.findViewById(R.id.rv_gift);
        gifts.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((EditText) gift.findViewById(R.id.et_number)).setText(number);
        // The first gift at a count of 2 shows a total of 2水宝; this check holds only because every
        // caller passes "2".
        assertEquals("2水宝", ((TextView) gift.findViewById(R.id.tv_total)).getText().toString());
        gift.findViewById(R.id.ll_gifts).performClick();
        confirm();
        return gift;
    }

    @Test
    public void voteCostsTwoPerVote() {
        String phone = TestSupport.newLoggedInUser();
        // 7 credited and 3 votes leave 1, so each vote costs 2: 7 - 3 × 2 = 1.
        store.credit(phone, 7);
        int before = store.votes("104");
        LiveActivity room = LiveRoomJobsTest.openRoom("104");
        View chat = chat(room);
        // The add button is pressed before the vote button, in that order, to reach the vote
        // dialog.
        chat.findViewById(R.id.iv_add).performClick();
        chat.findViewById(R.id.iv_vote).performClick();
        TestSupport.settle();
        Dialog vote = ShadowDialog.getLatestDialog();
        ((EditText) vote.findViewById(R.id.edit_number)).setText("3");
        vote.findViewById(R.id.btn_vote).performClick();
        confirm();
        waitForMoney(phone, 1);
        // The store's vote count for room 104 rises by exactly the number voted.
        assertEquals(before + 3, store.votes("104"));
    }

    @Test
    public void aQuestionIsAnsweredInTheQAChannel() {
        TestSupport.newLoggedInUser();
        LiveActivity room = LiveRoomJobsTest.openRoom("103");
        View chat = chat(room);
        chat.findViewById(R.id.iv_question).performClick();
        TestSupport.settle();
        Dialog question = ShadowDialog.getLatestDialog();
        ((EditText) question.findViewById(R.id.editQuestion)).setText("明天怎么走？");
        // The question goes to room 103, and its answer is then added directly in the store.
        question.findViewById(R.id.btnConfirm).performClick();
        TestSupport.settle();
        store.answerQuestion("103", "先看量能");
        // Channel 3 lists the answer together with the question asked.
        pickChannel(chat, 3);
        TestSupport.waitFor(shows(chat, "先看量能"));
        assertTrue(showing(chat, "明天怎么走？"));
    }

    @Test
    public void becomeAFanAndTheRoomKnowsIt() {
        String phone = TestSupport.newLoggedInUser();
        // 200 credited and 12 months bought leave 20, so the year of fandom costs 180 (200 - 180 =
        // 20).
        store.credit(phone, 200);
        LiveActivity room = LiveRoomJobsTest.openRoom("102");
        View chat = chat(room);
        chat.findViewById(R.id.iv_add).performClick();
        chat.findViewById(R.id.iv_fans).performClick();
        Intent fans = shadowOf(room).getNextStartedActivity();
        ActivityController<BecomeFansActivity> become = Robolectric.buildActivity(BecomeFansActivity.class, fans).setup();
        TestSupport.settle();
        ((EditText) become.get().findViewById(R.id.edit_month)).setText("12");
        become.get().findViewById(R.id.btn_submit).performClick();
        final BecomeFansActivity screen = become.get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // receiveResult hands the fan screen's result code and intent back to the room, as if that
        // screen had returned, before fan_type is read.
        shadowOf(room).receiveResult(fans, shadowOf(become.get()).getResultCode(), shadowOf(become.get()).getResultIntent());
        assertEquals("3", room.getCircleParams().fan_type);
        assertEquals(20, store.user(phone).money);
        // the fan's messages carry the year-fan badge, and the 180 spent make level 2
        ((EditText) chat.findViewById(R.id.editContent)).setText("我是铁粉");
        chat.findViewById(R.id.send).performClick();
        TestSupport.waitFor(shows(chat.findViewById(R.id.recyclerView), "我是铁粉"));
        // The level badge comes before the year-fan badge, following the child order in vipGroup.
        assertEquals("[" + R.drawable.v2 + ", " + R.drawable.year_fans + "]", badges(chat, "我是铁粉").toString());
    }

    /**
     * The badges shown beside the chat message with that text.
     */
    private static List<Integer> badges(View chat, String text) {
        // Only rows currently attached to the list are searched, so the message must be on screen.
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (TestSupport.texts(row).toString().contains(text)) {
                List<Integer> badges = new ArrayList<>();
                ViewGroup group = (ViewGroup) row.findViewById(R.id.vipGroup);
                for (int j = 0; j < group.getChildCount(); j++) {
                    ImageView badge = (ImageView) group.getChildAt(j);
                    // Hidden badges are skipped, and each visible badge is identified by the
                    // drawable resource it was created from.
                    if (badge.getVisibility() == View.VISIBLE) {
                        badges.add(shadowOf(badge.getDrawable()).getCreatedFromResId());
                    }
                }
                return badges;
            }
        }
        throw new AssertionError("no message " + text);
    }

    @Test
    public void flowersGoToATeacherOfCircle32() {
        String phone = TestSupport.newLoggedInUser();
        // 10 credited and 3 flowers to the first teacher leave 4, so a flower costs 2: 10 - 3 × 2
        // = 4.
        store.credit(phone, 10);
        LiveActivity room = LiveRoomJobsTest.openRoom("32");
        View chat = chat(room);
        chat.findViewById(R.id.tv_rank_flower).performClick();
        TestSupport.settle();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView teachers = (RecyclerView) window.findViewById(R.id.rv_gift);
        TestSupport.waitFor(shows(teachers, "王老师"));
        teachers.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((EditText) window.findViewById(R.id.et_number)).setText("3");
        window.findViewById(R.id.ll_gifts).performClick();
        confirm();
        waitForMoney(phone, 4);
    }

    @Test
    public void theFanRankingTabListsWhoGave() {
        String phone = TestSupport.newLoggedInUser();
        store.credit(phone, 10);
        LiveActivity room = LiveRoomJobsTest.openRoom("104");
        // Two gifts are given in room 104 before the ranking tab is looked at.
        sendGift(chat(room), "2");
        ViewPager pager = (ViewPager) room.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        TestSupport.settle();
        // the fan ranking is loaded when the room opens
        room = LiveRoomJobsTest.openRoom("104");
        pager = (ViewPager) room.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        // The giver's nickname, as stored, is expected on the ranking page.
        TestSupport.waitFor(shows(pager.getChildAt(2), store.user(phone).unick));
    }
}
