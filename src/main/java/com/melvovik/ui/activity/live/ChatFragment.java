/*
 * Runs the chat panel of a live room: it lists messages in a RecyclerView, sends typed text
 * through ChatManager, and switches between a text box, an emoji panel and a closed input.
 * ChatManager reports back through the callback methods here. onNewMessageLoaded merges each
 * polled batch into one of four lists, chosen by the request URL, while onMessageAdded appends a
 * just-sent message to the live list as a temporary entry. The adapter always holds a reference to
 * one of those lists, and the type popup or an arriving batch swaps which one. Outside MODE_INPUT,
 * taps on the input open ChatActivity instead, and the host activity must implement Callback to
 * supply CircleParams.
 */
package com.melvovik.ui.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sp.lib.common.util.SLog;
import com.melvovik.AppDelegate;
import com.melvovik.R;
import com.melvovik.common.adapter.chat.ChatAdapterImpl;
import com.melvovik.common.adapter.chat.ChatItemDec;
import com.melvovik.common.adapter.chat.CircleParams;
import com.melvovik.common.adapter.chat.holders.ChatQAHolder;
import com.melvovik.common.adapter.decoration.EmptyDecoration;
import com.melvovik.common.entity.Chat;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.ChatManager;
import com.melvovik.common.utils.KeyBoardUtils;
import com.melvovik.ui.activity.LoginActivity;
import com.melvovik.ui.activity.RankingListActivity;
import com.melvovik.ui.fragment.EmojiFragment;
import com.melvovik.ui.widget.ChatMsgTypeWindow;
import com.melvovik.ui.widget.DialogView;
import com.melvovik.ui.widget.InputMethodUtil;
import com.melvovik.ui.widget.NonePasteEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Chat panel fragment that receives ChatManager results and handles every button tap in its layout
 * through the single onClick switch below.
 */
public class ChatFragment extends BaseLiveFragment implements ChatManager.Callback, View.OnClickListener {
    /**
     * MODE_INPUT shows the editable box; any other mode shows clickableEditContent, whose tap
     * launches ChatActivity.
     */
    public static final int MODE_INPUT = 1;
    public static final int MODE_NEW_WINDOW = 2;

    /**
     * Values kept in mInputType and applied by showInputType; INPUT_TYPE_NONE closes the keyboard
     * and hides the emoji panel.
     */
    public static final int INPUT_TYPE_NONE = 0;
    public static final int INPUT_TYPE_EMOJI = 1;
    public static final int INPUT_TYPE_TEXT = 2;

    public static final String LAST_MSG = "lastMsg";

    public static ChatFragment newInstance() {
        ChatFragment fragment = new ChatFragment();
        System.gc();
        return fragment;
    }

    /**
     * setFragmentMode may run before the views exist, so initialize reapplies this stored value.
     */
    private int fragmentMode = MODE_INPUT;
    private RecyclerView recyclerView;
    /**
     * Each message category has its own list, and the adapter is given one of them directly, so
     * changing the shown list and then notifying the adapter updates the screen;
     * onNewMessageLoaded trims each to 200 before appending.
     */
    private List<Chat> liveData = new ArrayList<Chat>();
    private List<Chat> jiePanData = new ArrayList<Chat>();
    private List<Chat> whisperData = new ArrayList<Chat>();
    private List<Chat> answerData = new ArrayList<Chat>();

    private TextView tv_msg_number;
    private ImageView mGiftIv;
    private ImageView iv_add;
    private View iv_vote32;
    private View iv_rank;
    private View iv_majia;
    private View tv_rank_flower;
    private View iv_question;
    private View iv_whisper;
    private View ll_chatMore;

    private TextView mChooseTextView;
    private LinearLayout mChooseLinearLayout;
    private ImageView mArrowIv;
    private String[] chatMsgTypeArray;

    private ChatMsgTypeWindow chatMsgTypeWindow;

    private ChatAdapterImpl adapter;
    private ChatManager mChatManager;

    private Callback callback;

    private NonePasteEditText editContent;
    private TextView clickableEditContent;
    private View sendButton;

    /**
     * Remembered even when the view is not built yet; initialize calls showInputType(mInputType)
     * to apply it.
     */
    private int mInputType;

    private EmojiFragment emojiFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is the ChatManager callback, so sends and polls come back through
        // onMessageAdded, onNewMessageLoaded and onDialogButtonPressed.
        mChatManager = new ChatManager(getActivity(), this);
        // Keyboard watching uses the activity's content root, so it works in onCreate before this
        // fragment's own view exists.
        View rootView = getActivity().findViewById(android.R.id.content);
        watchKeyboardClose(rootView);
    }

    private void watchKeyboardClose(View rootView) {
        InputMethodUtil.watchInputMethod(rootView, new InputMethodUtil.InputMethodListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                // Inside ChatActivity in input mode, closing the keyboard while the emoji panel is
                // not visible closes that screen; in every other case the bar is shown only while
                // the keyboard is hidden.
                if (!visible && isInputMode() && getActivity() instanceof ChatActivity
                        && (emojiFragment == null || !emojiFragment.isVisible())) {
                    getActivity().finish();
                } else {
                    showBar(!visible);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chart, container, false);
        if (isInputMode()) {
            // Input mode gets a white background at alpha 0xB2, about 70 percent opaque.
            view.setBackgroundColor(0xB2FFFFFF);
        }
        return view;
    }

    /**
     * Binds views and listeners; other methods null-check views because they can be called before
     * this runs.
     */
    @Override
    protected void initialize() {
        tv_msg_number = (TextView) findViewById(R.id.tv_msg_number);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        editContent = (NonePasteEditText) findViewById(R.id.editContent);
        clickableEditContent = (TextView) findViewById(R.id.clickableEditContent);
        mChooseTextView = (TextView) findViewById(R.id.tv_choose);
        mChooseLinearLayout = (LinearLayout) findViewById(R.id.ll_choose);

        mArrowIv = (ImageView) findViewById(R.id.iv_arrow);

        mGiftIv = (ImageView) findViewById(R.id.iv_gift);

        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_vote32 = findViewById(R.id.iv_vote_32);
        iv_rank = findViewById(R.id.iv_rank);
        iv_majia = findViewById(R.id.iv_majia);
        tv_rank_flower = findViewById(R.id.tv_rank_flower);
        iv_question = findViewById(R.id.iv_question);
        sendButton = findViewById(R.id.send);
        iv_whisper = findViewById(R.id.iv_whisper);
        editContent.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        mGiftIv.setOnClickListener(this);
        iv_majia.setOnClickListener(this);
        tv_rank_flower.setOnClickListener(this);
        findViewById(R.id.ll_chat).setOnClickListener(this);

        iv_question.setOnClickListener(this);
        iv_rank.setOnClickListener(this);
        findViewById(R.id.image_pickEmoji).setOnClickListener(this);
        iv_whisper.setOnClickListener(this);
        mChooseLinearLayout.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_vote32.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scrolling the list while the emoji panel is shown switches to text input, which
                // hides the panel through showEmoji(false).
                if (emojiFragment != null && !emojiFragment.isHidden()) {
                    showInputType(INPUT_TYPE_TEXT);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        editContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showInputType(INPUT_TYPE_TEXT);
                }
            }
        });
        // Reapplies the mode now that editContent and clickableEditContent exist; a call made
        // earlier returned before touching them.
        setFragmentMode(fragmentMode);

        // Default rows are full width and wrap their height, so each chat item spans the list.
        final LinearLayoutManager layout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layout);
        // The adapter starts on liveData; the other lists appear only after a popup choice or a
        // batch that targets them.
        adapter = new ChatAdapterImpl(getActivity(), liveData, getCircleParams());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ChatItemDec());
        recyclerView.addItemDecoration(new ChatQAHolder.QADecoration(getActivity()));
        // Starts with an empty text; popup choices and failed whisper loads set the text shown
        // when the list is empty.
        emptyDecoration = new EmptyDecoration(getActivity(), "");
        recyclerView.addItemDecoration(emptyDecoration);
        // The popup matches these labels by position: 0 live, 1 explain, 2 whisper, 3 answer, 4
        // opens ChatHistoryActivity.
        chatMsgTypeArray = getActivity().getResources().getStringArray(R.array.liveChoose);
        requestRefreshUI();
        showInputType(mInputType);
        // ChatActivity never shows the bottom bar.
        if (getActivity() instanceof ChatActivity) {
            showBar(false);
        }
    }

    /**
     * Builds a new popup on every call; refresh and restart null the field so mHandler rebuilds it
     * with the current circle params.
     */
    private void initPopupWindow() {
        chatMsgTypeWindow = new ChatMsgTypeWindow(getActivity()) {
            @Override
            public void onSelected(String title) {
                chatMsgTypeWindow.dismiss();

                // Switching type hides the unread badge and clears lastMsgId, so displayUnReadMsg
                // does not count against another list.
                if (tv_msg_number != null) {
                    tv_msg_number.setVisibility(View.INVISIBLE);
                    lastMsgId = "";
                }
                mArrowIv.setImageResource(R.drawable.ic_arrow_down);
                String[] strs = mArrowIv.getResources().getStringArray(R.array.liveChoose);
                // The last label opens a separate screen, so it does not replace the chosen label.
                if (!strs[strs.length - 1].equals(title)) {
                    mChooseTextView.setText(title);
                }
                // Stays null for the history entry or an unknown title, leaving the adapter on its
                // current list.
                List<Chat> data = null;
                if (title.equals(strs[0])) {
                    data = liveData;
                    // Each choice also asks ChatManager to load that category; the result is
                    // routed back by URL in onNewMessageLoaded.
                    mChatManager.getLiveMessages();
                    emptyDecoration.setEmpty("还没有人说话..");
                } else if (title.equals(strs[1])) {
                    data = jiePanData;
                    mChatManager.getExplain();
                    emptyDecoration.setEmpty("暂时还没有老师的解盘");
                } else if (title.equals(strs[2])) {
                    data = whisperData;
                    mChatManager.getFansWhisper();
                    emptyDecoration.setEmpty("暂时还没有老师的悄悄话");
                } else if (title.equals(strs[3])) {
                    data = answerData;
                    mChatManager.getAnswer();
                    emptyDecoration.setEmpty("暂时还没有问答");
                } else if (title.equals(strs[4])) {
                    startActivity(new Intent(getActivity(), ChatHistoryActivity.class).putExtra("circle_params",
                            getCircleParams()));
                }
                if (data != null) {
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                }
                // Forces the empty-state decoration to redraw even when the list itself did not
                // change.
                recyclerView.invalidateItemDecorations();
            }
        };
        chatMsgTypeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mArrowIv.setImageResource(R.drawable.ic_arrow_down);
            }
        });
        chatMsgTypeWindow.setAnchorView(mChooseLinearLayout);

        ArrayList<String> items = new ArrayList<String>();
        // For quanzhu_id "32" the whisper and answer labels (indices 2 and 3) are skipped, so five
        // labels become three.
        if ("32".equals(getCircleParams().quanzhu_id)) {
            for (int i = 0; i < chatMsgTypeArray.length; i++) {
                if (i != 2 && i != 3)
                    items.add(chatMsgTypeArray[i]);
            }
        } else {
            Collections.addAll(items, chatMsgTypeArray);
        }
        chatMsgTypeWindow.setItems(items);
        // Marks the label currently shown as selected in the popup.
        chatMsgTypeWindow.setSelectedString(mChooseTextView.getText().toString());
    }

    @Override
    protected void refresh() {
        // Clears only the list the adapter shows, resets ChatManager's max id so the next poll
        // starts again, and drops the popup so it is rebuilt.
        if (adapter != null) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            mChatManager.initMaxId();
            chatMsgTypeWindow = null;
            requestRefreshUI();
        }
    }

    /**
     * Keeps all messages but rebuilds the popup and the bar state for the current circle params.
     */
    public void restart() {

        if (adapter != null) {
            chatMsgTypeWindow = null;
            requestRefreshUI();
        }

    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // quanzhu_id "32" shows the vote32 and majia buttons and hides question, add and whisper;
        // other circles invert that, and tv_rank_flower is hidden in both.
        if ("32".equals(getCircleParams().quanzhu_id)) {
            mGiftIv.setVisibility(View.VISIBLE);
            iv_rank.setVisibility(View.VISIBLE);
            iv_vote32.setVisibility(View.VISIBLE);
            iv_majia.setVisibility(View.VISIBLE);


            iv_question.setVisibility(View.GONE);
            tv_rank_flower.setVisibility(View.GONE);
            iv_add.setVisibility(View.GONE);

            iv_whisper.setVisibility(View.GONE);
        } else {

            mGiftIv.setVisibility(View.VISIBLE);
            iv_rank.setVisibility(View.VISIBLE);

            iv_whisper.setVisibility(View.VISIBLE);


            iv_question.setVisibility(View.VISIBLE);
            iv_add.setVisibility(View.VISIBLE);

            tv_rank_flower.setVisibility(View.GONE);

            iv_vote32.setVisibility(View.GONE);
            iv_majia.setVisibility(View.GONE);
        }
    }

    /**
     * Holds messages added locally by onMessageAdded; the next batch removes them from liveData
     * before its own messages are appended.
     */
    LinkedList<Chat> tempChatPool = new LinkedList<Chat>();

    @Override
    public void onMessageAdded(Chat chat, boolean httpSuccess) {
        // A null chat still re-enables the send button; the text is cleared only when the send
        // succeeded, so a failed send keeps it.
        if (chat != null) {
            liveData.add(chat);
            tempChatPool.add(chat);
            // When another list is shown, the message is added silently and appears once the live
            // list is selected again.
            if (adapter.getData() == liveData) {
                recyclerView.scrollToPosition(liveData.size() - 1);
                adapter.notifyItemInserted(liveData.size() - 1);
            }
        }
        if (httpSuccess) {
            editContent.setText(null);
        }
        // Re-enables the button that the send case in onClick disabled.
        sendButton.setEnabled(true);

    }

    @Override
    public void onNewMessageLoaded(ArrayList<Chat> newMessages, String fromUrl, Response response) {
        // Temporary local messages leave liveData on any batch, even one meant for another list.
        if (tempChatPool.size() > 0) {
            liveData.removeAll(tempChatPool);
            tempChatPool.clear();
            adapter.notifyDataSetChanged();
        }
        List<Chat> receiveList;
        // The request URL picks the target list; any URL not matched here goes to liveData.
        if (HttpInterface.GET_CHAT_ANSWER.equals(fromUrl)) {
            receiveList = answerData;
        } else if (HttpInterface.GET_CHAT_EXPLAIN.equals(fromUrl)) {
            receiveList = jiePanData;
        } else if (HttpInterface.GET_CHAT_FANS.equals(fromUrl)) {
            receiveList = whisperData;
            // A failed whisper load shows the server's message as the empty-list text.
            if (!response.status) {
                emptyDecoration.setEmpty(response.message);
                try {
                    recyclerView.invalidateItemDecorations();
                    recyclerView.invalidate();
                } catch (Exception e) {

                }
            }
        } else {
            receiveList = liveData;
        }
        int fromPosition = receiveList.size();
        int newMessageCount = newMessages.size();
        // Read before the list changes, so the view follows new messages only when the user was
        // already at the bottom.
        boolean canScrollToEnd = canScrollToEnd();
        int receiveListSize = receiveList.size();
        // keep at most 200 messages, dropping the oldest ones
        int removeCount = receiveListSize + newMessageCount - 200;
        // Layout is frozen while old items are removed, then one notifyDataSetChanged reports the
        // removals.
        recyclerView.setLayoutFrozen(true);

        if (removeCount > 0) {
            for (int i = 0; i < removeCount; i++) {
                // Guards when removeCount exceeds the list size: with 0 stored and 250 new,
                // nothing is removed and all 250 are appended.
                if (receiveList.size() > 0) {
                    receiveList.remove(0);
                }
            }
        }

        adapter.notifyDataSetChanged();
        recyclerView.setLayoutFrozen(false);

        receiveList.addAll(newMessages);
        // A batch for a list that is not shown makes the adapter switch to that list.
        if (adapter.getData() != receiveList) {
            adapter.setData(receiveList);
            adapter.notifyDataSetChanged();
        } else {
            if (newMessageCount != 0) {
                adapter.notifyItemRangeInserted(fromPosition, newMessageCount);
            } else {
                // An empty batch into the shown list does not scroll.
                canScrollToEnd = false;
            }
        }

        if (canScrollToEnd) {
            recyclerView.scrollToPosition(adapter.getData().size() - 1);
        }
        displayUnReadMsg();
    }

    /**
     * Shows how many messages come after lastMsgId, saved in onStop; it returns early with no
     * saved id, no badge, or a badge already visible.
     */
    private void displayUnReadMsg() {
        if (TextUtils.isEmpty(lastMsgId) || tv_msg_number == null || tv_msg_number.getVisibility() == View.VISIBLE) {
            return;
        }
        List<Chat> data = adapter.getData();
        int lastPosition = getLastPosition();
        // Example: 50 items with lastMsgId at index 44 gives 50 - 1 - 44 = 5 unread.
        int notRead = data.size() - 1 - lastPosition;
        SLog.log("lastMsg", String.format("lastMsgId:%s lastPosition:%d", lastMsgId, lastPosition));
        if (notRead > 0) {
            tv_msg_number.setVisibility(View.VISIBLE);
            tv_msg_number.setText(String.format("%d条消息未读", notRead));

            tv_msg_number.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the badge scrolls to the end; when the scroll goes idle (state 0),
                    // it scrolls to the item after the saved one, removes this listener, and
                    // clears lastMsgId so the badge is not rebuilt.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            if (newState == 0) {
                                int lastPosition = getLastPosition();
                                recyclerView.smoothScrollToPosition(lastPosition + 1);
                                recyclerView.removeOnScrollListener(this);
                                lastMsgId = "";
                            }
                        }
                    });
                    recyclerView.smoothScrollToPosition(adapter.getItemCount());
                    tv_msg_number.setVisibility(View.INVISIBLE);
                }
            });
        }

    }

    /**
     * Linear search for lastMsgId in the shown list; when it is not found the result is 0, so
     * every item but the first counts as unread.
     */
    private int getLastPosition() {
        List<Chat> data = adapter.getData();
        int lastPosition = 0;
        for (int i = 0; i < data.size(); i++) {
            Chat chat = data.get(i);
            if (TextUtils.equals(lastMsgId, chat.msg_id)) {
                lastPosition = i;
                break;
            }
        }
        SLog.log("lastMsg", "lastPosition:" + lastPosition);
        return lastPosition;
    }

    private EmptyDecoration emptyDecoration;

    @Override
    public void onDialogButtonPressed(Response response) {
        // These response codes open VestActivity from the application object, which needs
        // FLAG_ACTIVITY_NEW_TASK because it is not an activity context.
        if ("9705".equals(response.code) || "9711".equals(response.code) || "9701".equals(response.code) || ("9706".equals(response.code) || "9712".equals(response.code))) {
            AppDelegate instance = AppDelegate.getInstance();
            instance.startActivity(new Intent(instance, VestActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        }
        // Inside ChatActivity any dialog button closes the screen.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof ChatActivity) {
            activity.finish();
        }
    }

    /**
     * True when the last attached child is the last adapter item: with 30 items and last child at
     * position 29 it returns true, at 25 false.
     */
    private boolean canScrollToEnd() {
        RecyclerView recyclerView = this.recyclerView;
        int count = recyclerView.getChildCount();
        int itemCount = recyclerView.getAdapter().getItemCount();
        View lastChild = recyclerView.getChildAt(count - 1);
        int lastChildAdapterPosition = recyclerView.getChildAdapterPosition(lastChild);
        return lastChildAdapterPosition >= itemCount - 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks ChatManager to update the message list, passing 4000L.
        mChatManager.updateMessageList(4000L);
    }

    /**
     * Saved in onStop, and cleared by the badge tap or a type switch; displayUnReadMsg uses it to
     * count unread messages.
     */
    private String lastMsgId = "";
    private String startMsgId = "";

    @Override
    public void onStop() {
        super.onStop();
        // Positions are saved only when the whole app went to the background, not when another
        // screen of the app covers this one.
        if (!AppDelegate.getInstance().didAppRunForeground() && adapter != null) {
            List<Chat> data = adapter.getData();
            if (!data.isEmpty()) {
                Chat chat = data.get(data.size() - 1);
                lastMsgId = chat.msg_id;
                SLog.log("lastMsg", "save lastMsgId:" + lastMsgId);
                startMsgId = data.get(0).msg_id;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onClick(View view) {
        // The first switch sends the listed buttons to login when the user is not logged in, and
        // the click ends there; the second switch runs the action.
        switch (view.getId()) {
            case R.id.iv_gift:
            case R.id.iv_vote:
            case R.id.iv_question:
            case R.id.iv_fans:
            case R.id.iv_vote_32:
            case R.id.iv_majia:
            case R.id.layout_concern_fansNumber:
                if (doLoginIfNeed()) {
                    return;
                }
                break;
        }
        switch (view.getId()) {
            case R.id.iv_gift:
                showInputType(INPUT_TYPE_NONE);
                DialogView.showGiftDialog(getActivity(), getCircleParams());
                break;
            case R.id.iv_vote:
                showInputType(INPUT_TYPE_NONE);
                DialogView.showVoteDialog(getActivity(), getCircleParams());
                // Vote and fans live in ll_chatMore, so clicking iv_add afterwards toggles that
                // menu shut.
                iv_add.performClick();
                break;
            case R.id.iv_question:
                showInputType(INPUT_TYPE_NONE);
                DialogView.showQuestionDialog(getActivity(), getCircleParams());
                break;
            case R.id.iv_fans:
                showInputType(INPUT_TYPE_NONE);
                Intent intent = new Intent(getActivity(), BecomeFansActivity.class);
                intent.putExtra("userName", getCircleParams().name).putExtra("groupid", getCircleParams().quanzhu_id);
                getActivity().startActivityForResult(intent, LiveActivity.REQUEST_BECOME_FANS);
                iv_add.performClick();
                break;
            case R.id.iv_vote_32:
                showInputType(INPUT_TYPE_NONE);
                DialogView.showVoteDialog(getActivity(), getCircleParams());
                break;
            case R.id.iv_majia:
                startActivity(new Intent(getActivity(), VestActivity.class));
                break;
            case R.id.ll_chat:
                showInputType(INPUT_TYPE_NONE);
                break;
            case R.id.iv_rank:
                startActivity(new Intent(getActivity(), RankingListActivity.class));
                break;
            case R.id.tv_rank_flower:
                showInputType(INPUT_TYPE_NONE);
                SendFlower32Window sendFlower32Window = new SendFlower32Window(getActivity());
                sendFlower32Window.show(view);
                // Dims the whole window while the flower popup is open; the dismiss listener
                // restores full alpha.
                setWindowAlpha(0.5f);
                sendFlower32Window.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        setWindowAlpha(1f);
                    }
                });
                break;
            case R.id.iv_whisper:
                // Toggles between whisper (index 2) and live (index 0) by calling onSelected
                // directly on a freshly built popup, without showing it.
                initPopupWindow();
                if (TextUtils.equals(chatMsgTypeWindow.getSelectedString(), chatMsgTypeArray[2])) {
                    chatMsgTypeWindow.onSelected(chatMsgTypeArray[0]);
                    chatMsgTypeWindow.setSelectedString(chatMsgTypeArray[0]);
                } else {
                    chatMsgTypeWindow.onSelected(chatMsgTypeArray[2]);
                    chatMsgTypeWindow.setSelectedString(chatMsgTypeArray[2]);
                }
                break;
            case R.id.iv_add:
                // ll_chatMore is looked up on the first tap, and its fans and vote buttons are
                // wired then; other methods null-check it.
                if (ll_chatMore == null) {
                    ll_chatMore = findViewById(R.id.ll_chatMore);
                    ll_chatMore.findViewById(R.id.iv_fans).setOnClickListener(this);
                    ll_chatMore.findViewById(R.id.iv_vote).setOnClickListener(this);
                }
                if (ll_chatMore.getVisibility() == View.VISIBLE) {
                    ll_chatMore.setVisibility(View.INVISIBLE);
                    iv_add.setImageResource(R.drawable.ic_chat_fragment_add);
                } else {
                    ll_chatMore.setVisibility(View.VISIBLE);
                    iv_add.setImageResource(R.drawable.ic_chat_fragment_arrow);
                }
                break;
            case R.id.ll_choose:
                showInputType(INPUT_TYPE_NONE);
                // Closes the input first; the popup toggle runs 100 ms later through mHandler
                // message 1.
                mHandler.sendEmptyMessageDelayed(1, 100);
                break;
            case R.id.image_pickEmoji:
                // Outside input mode this opens ChatActivity with the emoji type; in input mode it
                // toggles between the emoji panel and text.
                if (!goToChatActivityIfNeeded(true)) {
                    initEmojiFragmentIfNeed();
                    if (emojiFragment.isHidden()) {
                        showInputType(INPUT_TYPE_EMOJI);
                    } else {
                        showInputType(INPUT_TYPE_TEXT);
                    }
                }
                break;
            case R.id.clickableEditContent:
                goToChatActivityIfNeeded(false);
                break;
            case R.id.send:
                String content = editContent.getText().toString();
                // Empty text is ignored; otherwise send stays disabled until onMessageAdded
                // re-enables it.
                if (!TextUtils.isEmpty(content)) {
                    sendButton.setEnabled(false);
                    String message = ChatManager.emojiToHtmlLabel(editContent.getText());
                    // Vest users have their HTML message wrapped in a styled span before it is
                    // sent.
                    if (TextUtils.equals(getCircleParams().vestType, "vest")) {
                        String start = "<span style=\"font-size: 14px;font-family: microsoft yahei;color: #aa5ab5!important;padding: 0px 12px;border-radius: 4px;border: 1px solid #e0cbe3;display: inline-block;background-color:#f9f2f9\">";
                        String end = "</span>";
                        message = start + message + end;
                    }
                    mChatManager.sendMessage("1", message);
                }

                break;

        }
    }

    /**
     * Created once and added hidden to emojiContainer through the child fragment manager;
     * showEmoji later shows or hides it.
     */
    private void initEmojiFragmentIfNeed() {
        if (emojiFragment == null) {
            emojiFragment = new EmojiFragment();
            emojiFragment.setOnEmojiClicked(new EmojiFragment.OnEmojiClicked() {
                @Override
                public void onEmojiClicked(String emojiResourceName) {
                    // Inserts the emoji at the cursor position of the edit box.
                    ChatManager.appendEmoji(AppDelegate.getInstance(), editContent.getText(), editContent
                            .getSelectionStart(), emojiResourceName);
                }

                @Override
                public void onDel() {
                    // Deletes the last character of the text, not the one before the cursor; empty
                    // text is left alone.
                    Editable text = editContent.getText();
                    int length = text.length();
                    if (length > 0) {
                        text.delete(length - 1, length);
                    }
                }
            });
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.emojiContainer, emojiFragment).hide(emojiFragment);
            ft.commit();
        }
    }

    /**
     * Sets alpha on the activity window's attributes, dimming the whole window.
     */
    private void setWindowAlpha(float bgAlpha) {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    public void showInputType(int type) {
        // Stored before the view check, so a call made before the view exists is applied later by
        // initialize.
        mInputType = type;
        if (getView() == null) {
            return;
        }
        switch (type) {
            case INPUT_TYPE_EMOJI:
                editContent.clearFocus();
                KeyBoardUtils.closeKeybord(editContent, editContent.getContext());
                // In MODE_NEW_WINDOW the emoji panel is never shown inline and the edit box never
                // takes focus.
                if (fragmentMode != MODE_NEW_WINDOW) {
                    showEmoji(true);
                }
                if (ll_chatMore != null) {
                    ll_chatMore.setVisibility(View.INVISIBLE);
                }
                break;
            case INPUT_TYPE_TEXT:
                if (fragmentMode != MODE_NEW_WINDOW) {
                    editContent.requestFocus();
                }
                showEmoji(false);
                break;
            default:
                editContent.clearFocus();
                KeyBoardUtils.closeKeybord(editContent, editContent.getContext());
                showEmoji(false);
                break;
        }
    }

    /**
     * Shows or hides the bar, bottom line and extra menu together, always hiding them in
     * ChatActivity; when showing, it scrolls to the end if the list was at the bottom.
     */
    private void showBar(boolean show) {
        View itemBar = findViewById(R.id.itemBar);
        View bottomLine = findViewById(R.id.bottomLine);
        int visibility = show ? View.VISIBLE : View.GONE;
        if (getActivity() instanceof ChatActivity) {
            visibility = View.GONE;
        }
        if (itemBar != null) {
            itemBar.setVisibility(visibility);
        }
        if (bottomLine != null) {
            bottomLine.setVisibility(visibility);
        }
        if (ll_chatMore != null) {
            ll_chatMore.setVisibility(visibility);
        }
        if (show && recyclerView != null) {
            if (recyclerView.getAdapter() != null && canScrollToEnd()) {
                recyclerView.scrollToPosition(adapter.getData().size() - 1);
            }
        }
    }

    private boolean isInputMode() {
        return fragmentMode == MODE_INPUT;
    }

    /**
     * Returns true only when it launched ChatActivity, which happens outside input mode; callers
     * then skip their own handling.
     */
    private boolean goToChatActivityIfNeeded(boolean showEmoji) {
        boolean result = false;
        if (!isInputMode()) {
            if (callback != null) {
                callback.onChatFloatLayerShow();
            }
            int inputType = showEmoji ? INPUT_TYPE_EMOJI : INPUT_TYPE_TEXT;
            startActivity(new Intent(getActivity(), ChatActivity.class)
                    .putExtra("circle_params", getCircleParams()).putExtra("input_type", inputType));
            getActivity().overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.stand_still);
            result = true;
        }
        return result;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement Callback makes this cast throw ClassCastException.
        callback = (Callback) activity;
    }

    public interface Callback extends BaseLiveFragment.Callback {
        public void onChatFloatLayerShow();
    }

    /**
     * Commits a transaction only when the wanted state differs from the panel's current
     * visibility.
     */
    public void showEmoji(boolean show) {
        if (getView() == null) {
            return;
        }
        initEmojiFragmentIfNeed();
        if (show != emojiFragment.isVisible()) {
            if (show) {
                getChildFragmentManager().beginTransaction().show(emojiFragment).commit();
            } else {
                getChildFragmentManager().beginTransaction().hide(emojiFragment).commit();
            }
        }
    }

    /**
     * Stores the mode, and swaps which input view is visible once the views are bound.
     */
    public void setFragmentMode(int fragmentMode) {
        this.fragmentMode = fragmentMode;
        if (clickableEditContent == null || editContent == null) {
            return;
        }
        if (isInputMode()) {
            clickableEditContent.setVisibility(View.GONE);
            editContent.setVisibility(View.VISIBLE);
        } else {
            clickableEditContent.setOnClickListener(this);
            clickableEditContent.setVisibility(View.VISIBLE);
            editContent.setVisibility(View.GONE);
        }
    }

    /**
     * Message 1 toggles the type popup, creating it if null; the arrow points up while it is
     * shown, and the dismiss listener turns it down.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (chatMsgTypeWindow == null) {
                        initPopupWindow();
                    }
                    if (chatMsgTypeWindow.isShowing()) {
                        chatMsgTypeWindow.dismiss();
                    } else {
                        mArrowIv.setImageResource(R.drawable.ic_arrow_up);
                        chatMsgTypeWindow.show();
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Returns true after opening LoginActivity when no user is logged in, so the caller stops.
     */
    private boolean doLoginIfNeed() {
        if (!AppDelegate.getInstance().isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return true;
        }
        return false;
    }

    /**
     * Delegates to the host activity set in onAttach; it cannot be used before attach.
     */
    @Override
    public CircleParams getCircleParams() {
        return callback.getCircleParams();
    }
}
