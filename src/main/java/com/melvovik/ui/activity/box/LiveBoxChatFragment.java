/*
 * Runs a chat room for one box: it polls the server for new messages, lets the user send text with
 * emoji, and counts messages that arrived after the app went to the background. The msgGetter
 * runnable asks for messages newer than maxId and appends them to the list shared with the
 * adapter. While the fragment is resumed, it then reschedules itself every four seconds; onResume
 * starts it, and onStop and onDestroyView remove it. Sent messages appear at once and are held in
 * sendTemp until the next poll removes them. The host activity must implement LiveBoxCallback,
 * which supplies the box id and display parameters.
 */
package com.melvovik.ui.activity.box;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.SLog;
import com.melvovik.AppDelegate;
import com.melvovik.R;
import com.melvovik.common.adapter.chat.ChatAdapterImpl;
import com.melvovik.common.entity.Chat;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.ChatManager;
import com.melvovik.common.utils.KeyBoardUtils;
import com.melvovik.ui.BaseFragment;
import com.melvovik.ui.fragment.EmojiFragment;

import cz.msebera.android.httpclient.Header;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveBoxChatFragment extends BaseFragment
		implements View.OnClickListener {


	private RecyclerView recyclerView;
	private TextView tv_msg_number;
	/**
	 * Backing list handed to the adapter; poll and send results are appended here and the adapter
	 * is then notified of the change.
	 */
	private LinkedList<Chat> data = new LinkedList<>();
	/**
	 * Messages added locally after a successful send; the next poll removes each of them from data
	 * before it appends the server's batch.
	 */
	private LinkedList<Chat> sendTemp = new LinkedList<>();
	private ChatAdapterImpl adapter;
	EmojiFragment emojiFragment;

	EditText editContent;
	View editLayout;
	/**
	 * Y of the last ACTION_DOWN, compared with the release point in dispatchTouchEvent.
	 */
	float lastY;


	public static final int INPUT_TYPE_NONE = 0;
	public static final int INPUT_TYPE_EMOJI = 1;
	public static final int INPUT_TYPE_TEXT = 2;

	/**
	 * Current input mode, stored even while no view exists so onViewCreated can apply it again.
	 */
	private int mInputType = INPUT_TYPE_NONE;
	private LiveBoxCallback callback;
	/**
	 * msg_id of the newest message received; it starts at "0" for the first request and becomes
	 * the last id of each non-empty batch, so an empty batch leaves it unchanged.
	 */
	private String maxId = "0";
	/**
	 * msg_id of the newest message when the app left the foreground; while it is empty no unread
	 * count is shown.
	 */
	private String lastMsgId = "";
	private Handler handler = new Handler();
	@Override
	public String getTitle() {
		return "聊天室";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_live_box_chat, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		tv_msg_number = (TextView) findViewById(R.id.tv_msg_number);
		editContent = (EditText) findViewById(R.id.editContent);
		editLayout = findViewById(R.id.editLayout);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// callback is set in onAttach, which runs before the view is created, so getCircleParams
		// is available here.
		adapter = new ChatAdapterImpl(getActivity(), data,
				callback.getCircleParams());
		recyclerView.setAdapter(adapter);
		findViewById(R.id.send).setOnClickListener(this);
		findViewById(R.id.image_pickEmoji).setOnClickListener(this);
		// Tapping into the text field switches to keyboard mode and hides the emoji panel.
		editContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showInputType(INPUT_TYPE_TEXT);
				}
			}
		});
		// Applies a mode chosen while no view existed, e.g. after the view was destroyed and
		// rebuilt.
		if(mInputType != INPUT_TYPE_NONE){
			showInputType(mInputType);
		}
	}

	/**
	 * Builds the emoji panel once; it is added to its container only on the first showEmoji(true).
	 */
	private void initEmojiFragmentIfNeed() {
		if (emojiFragment == null) {
			emojiFragment = new EmojiFragment();
			emojiFragment
					.setOnEmojiClicked(new EmojiFragment.OnEmojiClicked() {

						@Override
						public void onEmojiClicked(
								String emojiResourceName) {
							// Inserts the chosen emoji at the selection start of the edit field.
							ChatManager.appendEmoji(
									AppDelegate.getInstance(), editContent
											.getText(), editContent
											.getSelectionStart(),
									emojiResourceName);
						}

						@Override
						public void onDel() {
							// Deletes the last character of the whole text, not the one before the
							// cursor; an empty field is left alone.
							Editable text = editContent.getText();
							int length = text.length();
							if (length > 0) {
								text.delete(length - 1, length);
							}
						}

					});
		}
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		// Fails on attach when the host lacks the callback, so later code only has to handle the
		// null left by onDetach.
		if (context instanceof LiveBoxCallback) {
			callback = (LiveBoxCallback) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement Callback");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callback = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_pickEmoji:
			// The emoji button toggles: a second press returns to keyboard input.
			if(mInputType != INPUT_TYPE_EMOJI){
				showInputType(INPUT_TYPE_EMOJI);
			}else{
				showInputType(INPUT_TYPE_TEXT);
			}
			break;
		case R.id.send:
			sendMessage();
			break;
		default:
			break;
		}
	}

	/**
	 * Not a framework override, so the host has to forward its touch events here. Example: down at
	 * y=300 and up at y=420 gives dt=120, which closes the input area; upward swipes and shorter
	 * moves are ignored.
	 */
	public void dispatchTouchEvent(MotionEvent ev) {
		if (editLayout != null) {
			float y = ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				// a downward swipe of at least 100px closes the input area
				float dt = y - lastY;
				if (!(Math.abs(dt) < 100)
						&& dt > 0) {
					if (mInputType != INPUT_TYPE_NONE) {
						showInputType(INPUT_TYPE_NONE);
					}
				}
				break;
			}
			}
		}
	}

	Runnable msgGetter = new Runnable() {
		@Override
		public void run() {
			if (callback != null) {
				// Requests only messages after maxId for the current box.
				SRequest request = new SRequest(HttpInterface.BOX_GETMSG);
				request.put("max_msgid", maxId);
				request.put("box_id", callback.getBoxId());
				HttpManager.getInstance().postMobileApi(getActivity(),
						request, new HttpHandler(getActivity()) {

							@Override
							public void onResultOk(int statusCode,
												   Header[] headers, Response response)
									throws JSONException {
								// Detached meanwhile: there is no list to add to.
								if (callback == null) {
									return;
								}
								JSONObject jsonData = new JSONObject(
										response.data);
								JSONArray jsonArray = jsonData
										.getJSONArray("message");
								// is_online is broadcast together with the box id, and only while
								// an activity is attached.
								String isOnline = jsonData.getString("is_online");
								if (getActivity() != null) {
									getActivity().sendBroadcast(new Intent(ChatManager.ACTION_ON_LINE).putExtra("com.melvovik.is_online",isOnline).putExtra("com.melvovik.box_id",callback.getBoxId()));
								}
								int count = jsonArray.length();
								RecyclerView.Adapter adapter = recyclerView.getAdapter();

								// Checked before the list changes: the view follows new messages
								// only if the last item was already on screen.
								boolean canScrollToEnd = canScrollToEnd();
								// Locally added sent messages are dropped with a full refresh
								// before the batch is appended, so start below counts only the
								// remaining items.
								if (sendTemp.size() != 0) {
									data.removeAll(sendTemp);
									sendTemp.clear();
									adapter.notifyDataSetChanged();
								}

								// Example: 20 items including 2 pending sends and a batch of 3
								// give start 18 and an inserted range of positions 18 to 20.
								int start = adapter.getItemCount();
								for (int i = 0; i < count; i++) {
									Chat chat = ChatManager
											.convertJson2Chat(jsonArray.getJSONObject(i),
												callback.getCircleParams());
									data.add(chat);
									// The last message of the batch sets maxId, so the order the
									// server returns decides the next request.
									maxId = chat.msg_id;
								}

								adapter.notifyItemRangeInserted(start, count);

								if (canScrollToEnd) {
									recyclerView.scrollToPosition(adapter
											.getItemCount() - 1);
								}

								displayUnReadMsg();
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// Runs after success or failure, which keeps the poll loop alive
								// across errors. A stopped screen polls no more (onResume starts
								// again), and one pending poll is kept however many were sent.
								handler.removeCallbacks(msgGetter);
								if (isResumed()) {
									handler.postDelayed(msgGetter, 4000);
								}
							}

							// Empty override, so the repeating poll never shows a toast.
							@Override
							protected void showToast(boolean showToast, Response response) {
							}
						});
			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// Stops polling while the screen is not visible; onResume starts it again.
		handler.removeCallbacks(msgGetter);
		// The newest msg_id is saved only when AppDelegate reports the app not in the foreground,
		// and it later drives the unread badge.
		if (!AppDelegate.getInstance().didAppRunForeground()) {
			if(adapter != null) {
				List<Chat> data = adapter.getData();
				if(!data.isEmpty()){
					Chat chat = data.get(data.size() - 1);
					lastMsgId = chat.msg_id;
					SLog.log("lastMsg", "save lastMsgId:" + lastMsgId);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs one poll at once; its onFinish keeps the 4-second cycle going.
		msgGetter.run();
	}

	/**
	 * Compares the adapter position of the last attached child with the last item index, e.g. the
	 * last child at position 9 of 10 items returns true.
	 */
	private boolean canScrollToEnd() {
		RecyclerView recyclerView = this.recyclerView;
		int childCount = recyclerView.getChildCount();
		int allCount = recyclerView.getAdapter().getItemCount();
		View childAt = recyclerView.getChildAt(childCount - 1);
		int adapterPosition = recyclerView
				.getChildAdapterPosition(childAt);
		return adapterPosition >= allCount - 1;
	}

	private void displayUnReadMsg() {
		// Shows the badge only when a saved id exists and the badge is not already visible.
		if (!TextUtils.isEmpty(lastMsgId) && tv_msg_number != null && tv_msg_number.getVisibility() != View.VISIBLE) {
			List<Chat> msgList = adapter.getData();
			int lastPosition = getLastPosition();
			// Counts messages after the saved one: 10 messages with lastMsgId at index 6 give
			// 10-1-6=3 unread. If the id is no longer in the list, index 0 is used.
			final int number = msgList.size() - 1 - lastPosition;
			SLog.log("lastMsg",String.format("lastMsgId:%s lastPosition:%d", lastMsgId, lastPosition));
			if (number > 0){
				tv_msg_number.setVisibility(View.VISIBLE);
				tv_msg_number.setText(String.format("%d条消息未读", number));
				tv_msg_number.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							// Once the scroll to the end settles, this scrolls back to the first
							// unread message (one after the saved one). It then removes itself and
							// clears lastMsgId so the badge does not come back.
							recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
								@Override
								public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
									super.onScrollStateChanged(recyclerView, newState);
									if(newState == RecyclerView.SCROLL_STATE_IDLE){
										int lastPosition = getLastPosition();
										recyclerView.smoothScrollToPosition(lastPosition + 1);
										recyclerView.removeOnScrollListener(this);
										lastMsgId = "";
									}
								}
							});
							recyclerView.smoothScrollToPosition(adapter.getItemCount());
							tv_msg_number.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	/**
	 * Linear search for lastMsgId; returns 0 both when it is not found and when it is the first
	 * message.
	 */
	private int getLastPosition() {
		List<Chat> msgList = adapter.getData();
		int lastPosition = 0;
		for (int i = 0; i < msgList.size(); i++) {
			Chat msg = msgList.get(i);
			if (TextUtils.equals(lastMsgId, msg.msg_id)) {
				lastPosition = i;
				break;
			}
		}
		SLog.log("lastMsg","lastPosition:" +lastPosition);
		return lastPosition;
	}

	public void sendMessage() {
		// Emoji in the text are converted to markup before sending; an empty result sends nothing.
		String message = ChatManager.emojiToHtmlLabel(editContent
				.getText());
		if (!TextUtils.isEmpty(message)) {
			SRequest request = new SRequest(HttpInterface.BOX_SENDMSG);
			request.put("type", "1");
			request.put("content", message);
			request.put("box_id", callback.getBoxId());
			HttpManager.getInstance().postMobileApi(
					getActivity(), request,
					new HttpHandler(getActivity()) {

						@Override
						public void onResultOk(int statusCode,
											   Header[] headers, Response response)
								throws JSONException {
							if (callback == null) {
								return;
							}
							JSONObject jsonObject = new JSONObject(
									response.data);
							Chat chat = ChatManager.convertJson2Chat(
									jsonObject, callback.getCircleParams());
							// Tracked in sendTemp so the next poll removes it again before
							// appending new messages.
							sendTemp.add(chat);
							// Measured before the insert, so the view follows only if the bottom
							// was already visible.
							boolean canScrollToEnd = canScrollToEnd();
							int position = data.size();
							data.add(chat);
							if (canScrollToEnd) {
								recyclerView.scrollToPosition(position);
							}

							recyclerView.getAdapter().notifyItemInserted(
									position);
							// This runs only in the OK result handler, so the typed text stays if
							// no OK result arrives.
							editContent.setText(null);
							showInputType(INPUT_TYPE_NONE);
						}
					});
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels any scheduled poll once the view goes away.
		handler.removeCallbacks(msgGetter);
	}

	/**
	 * Does nothing without a view. A transaction is committed only when the requested visibility
	 * differs from the current one: the panel is added on first show, then shown or hidden.
	 */
	public void showEmoji(boolean show) {
		if (getView() != null) {
			initEmojiFragmentIfNeed();
			if (show != emojiFragment.isVisible()) {

				FragmentTransaction transaction = getChildFragmentManager()
						.beginTransaction();
				if (show) {
					if (!emojiFragment.isAdded()) {
						transaction.add(R.id.emojiContainer,
								emojiFragment);
					} else {
						transaction.show(emojiFragment);
					}
				} else {
					transaction.hide(emojiFragment);
				}
				transaction.commit();
			}
		}
	}

	/**
	 * Emoji mode closes the keyboard and shows the panel, text mode opens the keyboard and hides
	 * the panel, and any other value closes both.
	 */
	public void showInputType(int inputType) {
		mInputType = inputType;
		if (getView() != null) {
			switch (inputType) {
			case INPUT_TYPE_EMOJI:
				editContent.clearFocus();
				KeyBoardUtils.closeKeybord(editContent, editContent.getContext());
				showEmoji(true);
				break;
			case INPUT_TYPE_TEXT:
				KeyBoardUtils.openKeybord(editContent, editContent.getContext());
				editContent.requestFocus();
				showEmoji(false);
				break;
			case INPUT_TYPE_NONE:
			default:
				editContent.clearFocus();
				KeyBoardUtils.closeKeybord(editContent, editContent.getContext());
				showEmoji(false);
				break;
			}
		}

	}
}
