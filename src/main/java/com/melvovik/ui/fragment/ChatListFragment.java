/*
 * Shows one page of a circle's chat history and offers four buttons that move between pages. The
 * host activity must implement Callback, which supplies the circle params (group id, and params
 * passed to the adapter and to each parsed chat) and the date sent with every request. Each fetch
 * empties the adapter's list, posts type, date and page, and on success refills that same list
 * from the response's "data" array. It also stores "pager.pages" in lastPage, which bounds the
 * next and end buttons. page, type and lastPage are instance state shared by the click handler and
 * the request callback.
 */
package com.melvovik.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.ContextUtil;
import com.melvovik.R;
import com.melvovik.common.adapter.chat.ChatAdapterImpl;
import com.melvovik.common.adapter.chat.ChatItemDec;
import com.melvovik.common.adapter.chat.CircleParams;
import com.melvovik.common.adapter.chat.holders.ChatQAHolder;
import com.melvovik.common.adapter.decoration.EmptyDecoration;
import com.melvovik.common.entity.Chat;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.ChatManager;
import com.melvovik.ui.BaseFragment;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach and read in onViewCreated and getHistory, so both must run after attach.
     */
    private Callback mCallback;

    private RecyclerView recyclerView;
    private ChatAdapterImpl adapter;
    private EmptyDecoration emptyDecoration;
    /**
     * Set only through newInstance; sent as the "type" request field and also picks the item type
     * given to parsed chats.
     */
    private String type;

    /**
     * Page number starting at 1; only onClick changes it, and each change is followed by a
     * refetch.
     */
    private int page = 1;
    /**
     * Page count from the last successful response; it stays 0 until then, so next and end show
     * the last-page toast before the first load.
     */
    private int lastPage;

    public static ChatListFragment newInstance(String type) {
        ChatListFragment chatListFragment = new ChatListFragment();
        chatListFragment.type = type;
        return chatListFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement Callback.
        mCallback = (Callback) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Default layout params are overridden so each item spans the full list width and wraps
        // its height.
        LinearLayoutManager layout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        recyclerView.setLayoutManager(layout);
        // The adapter keeps this list; getHistory changes it through adapter.getData(), so it must
        // stay the adapter's own list.
        List<Chat> chatList = new ArrayList<>();
        adapter = new ChatAdapterImpl(getActivity(), chatList, mCallback.getCircleParams());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ChatItemDec());
        recyclerView.addItemDecoration(new ChatQAHolder.QADecoration(getActivity()));
        // The empty-state text shown when there are no rows; showToast replaces it with the server
        // message when a request fails.
        emptyDecoration = new EmptyDecoration(getActivity(), "暂无数据");
        recyclerView.addItemDecoration(emptyDecoration);

        view.findViewById(R.id.history_start).setOnClickListener(this);
        view.findViewById(R.id.history_pre).setOnClickListener(this);
        view.findViewById(R.id.history_next).setOnClickListener(this);
        view.findViewById(R.id.history_end).setOnClickListener(this);

        // The first load uses page 1.
        getHistory();
    }

    /**
     * Reloads the current page, not page 1.
     */
    @Override
    protected void refresh() {
        getHistory();
    }

    private void getHistory() {
        List<Chat> chatList = adapter.getData();
        // The old page disappears as soon as the request starts; if the request fails the list
        // stays empty.
        chatList.clear();
        adapter.notifyDataSetChanged();
        SRequest request = new SRequest(HttpInterface.GET_CHAT_HISTORY);
        request.put("groupid", mCallback.getCircleParams().quanzhu_id);
        request.put("type", type);
        request.put("date",mCallback.getTime());
        request.put("page",page);
        HttpManager.getInstance().postMobileApi(getActivity(), request, new HttpHandler(getActivity()) {
            @Override
            public void onResultOk(int statusCOde, Header[] headers, Response response) throws JSONException {
                JSONObject data = new JSONObject(response.data);
                JSONArray dataJA = data.getJSONArray("data");
                JSONObject pager = data.getJSONObject("pager");
                // The page count is saved before the rows are parsed, so it is updated even if
                // parsing a row throws.
                lastPage = pager.getInt("pages");
                int size = dataJA.length();
                List<Chat> chatList = adapter.getData();
                // Cleared again so that whichever response arrives last fully replaces the rows,
                // even if two requests overlap after quick clicks.
                chatList.clear();
                if (size != 0) {
                    for (int i = 0; i < size; i++) {
                        Chat chat = ChatManager.convertJson2Chat(dataJA.getJSONObject(i), mCallback.getCircleParams());
                        // map the requested history type to the chat item type
                        if ("2".equals(type)) {
                            chat.type = "2";
                        } else if ("4".equals(type)) {
                            chat.type = "3";
                        } else if ("3".equals(type)) {
                            chat.type = "4";
                        }
                        chatList.add(chat);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onResultError(int statusCOde, Header[] headers, Response response) throws JSONException {

            }

            @Override
            protected void showToast(boolean success, Response response) {
                // Nothing is toasted here; a response whose status is false only changes the
                // empty-state text to its message.
                if (!response.status) {
                    emptyDecoration.setEmpty(response.message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_start:
                // With page 3 of 5: start goes to 1, previous to 2, next to 4, and end to 5. On
                // page 1, start and previous only toast; on page 5, next and end only toast.
                if (page > 1) {
                    page = 1;
                    getHistory();
                } else {
                    ContextUtil.toast(getString(R.string.toast_first_page));
                }
                break;
            case R.id.history_pre:
                if (page > 1) {
                    page--;
                    getHistory();
                } else {
                    ContextUtil.toast(getString(R.string.toast_first_page));
                }
                break;
            case R.id.history_next:
                // lastPage comes from the newest response, so a smaller page count after a reload
                // also limits moving forward.
                if (page < lastPage) {
                    page++;
                    getHistory();
                } else {
                    ContextUtil.toast(getString(R.string.toast_last_page));
                }
                break;
            case R.id.history_end:
                if (page < lastPage) {
                    page = lastPage;
                    getHistory();
                } else {
                    ContextUtil.toast(getString(R.string.toast_last_page));
                }
                break;
        }
    }

    /**
     * Implemented by the host activity; getTime gives the value sent as "date".
     */
    public interface Callback extends CircleParams.CircleParamsGetter {
        String getTime();
    }
}
