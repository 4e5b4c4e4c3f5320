/*
 * Lists system notices in a pull-to-refresh RecyclerView, loaded ten per request; pulling down
 * reloads from page 1, and pulling up asks for the next page and appends it. The root view is
 * built once and reused, and it is detached from any old parent each time it is returned. msgList
 * is shared by the adapter, the delete dialog and the request callback, and each change is
 * followed by notifyDataSetChanged. Tapping a row asks for confirmation and then removes it from
 * the local list only.
 */
package com.melvovik.ui.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.widget.list.refresh.PullToRefreshBase;
import com.sp.lib.widget.list.refresh.PullToRefreshRecyclerView;
import com.melvovik.R;
import com.melvovik.common.adapter.decoration.DividerDecoration;
import com.melvovik.common.adapter.other.NoticeAdapter;
import com.melvovik.common.entity.MessageInfo;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.listener.MyItemClickListener;
import com.melvovik.common.utils.DialogUtils;
import com.melvovik.common.utils.OnClickListenerUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeFragment extends Fragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<RecyclerView> {

	private View rootView;
	private PullToRefreshRecyclerView mPullToRefreshRecyclerView;
	private RecyclerView mRecyclerView;
	private NoticeAdapter mAdapter;
	/**
	 * Owned here and handed to NoticeAdapter, so rows change only by editing this list and
	 * notifying.
	 */
	private List<MessageInfo> msgList = new ArrayList<>();
	/**
	 * Page number starting at 1, sent as "pn".
	 */
	private int pn = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			// With a null parent, the layout params of the layout's root element are not applied.
			rootView = inflater.inflate(R.layout.fragment_system_msg, null);
			initView();
			initViewData();
			initData();
			initEvent();
		}

		//缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void initView() {
		mPullToRefreshRecyclerView = (PullToRefreshRecyclerView)rootView.findViewById(R.id.pullToRefreshRecyclerView);
		mPullToRefreshRecyclerView.setPullLoadEnabled(true);
		mRecyclerView = mPullToRefreshRecyclerView.getRefreshableView();
		mRecyclerView.setLayoutManager( new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		mRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));
	}

	private void initViewData() {
		// Cleared before the adapter takes the list, so a rebuild does not keep old rows.
		msgList.clear();
		mAdapter = new NoticeAdapter(new MyItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				DialogUtils.showConfirmDialog(getActivity(), new OnClickListenerUtils.OnConfirmBtnClickListerner() {
					@Override
					public void onConfirm() {
						// Removes the row at the position given by the click; no request is sent,
						// so a reload brings it back.
						msgList.remove(postion);
						mAdapter.notifyDataSetChanged();
					}
				}, "是否删除该条系统消息？");
			}
		}, msgList);
		mRecyclerView.setAdapter(mAdapter);
		// Loads the first page as soon as the adapter is attached.
		getMsgList();
	}

	private void initEvent() {
		mPullToRefreshRecyclerView.setOnRefreshListener(this);
		mPullToRefreshRecyclerView.setPullRefreshEnabled(true);
	}

	private void initData() {
	}


	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		// Rows are cleared and pn reset before the request, so page 1 replaces the list rather
		// than adding to it.
		msgList.clear();
		mAdapter.notifyDataSetChanged();
		pn = 1;
		getMsgList();
		// Marked complete right after the request is posted, without waiting for its callback.
		refreshView.onPullDownRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		// pn goes up before the request, so each pull-up asks for the following page and its rows
		// are appended after the current ones.
		pn++;
		getMsgList();
		refreshView.onPullUpRefreshComplete();
	}
	
	private void getMsgList(){
		SRequest request = new SRequest(HttpInterface.ANNOUNCEMENT);
		request.put("pn",pn);
		// Each page asks for 10 items.
		request.put("pagesize",10);
		HttpManager.getInstance().postMobileApi(null, request, new HttpHandler(getActivity()) {
			@Override
			@TargetApi(Build.VERSION_CODES.KITKAT)
			public void onResultOk(int statusCOde, Header[] headers, Response response) {
				String jsonStr = response.data;
				Log.e("TAG",jsonStr);
				JSONArray arr = null;
				try {
					// The response data must be a top-level JSON array. On a parse error the items
					// added before it are shown and the failure is told.
					arr = new JSONArray(jsonStr);
					for(int i=0;i<arr.length();i++)
					{
						JSONObject obj = arr.getJSONObject(i);
						MessageInfo mMessageInfo = new MessageInfo(obj);
						// Rows are appended in response order after any rows already in the list.
						msgList.add(mMessageInfo);
					}
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					// Notifying here also shows any rows added before the parse error.
					mAdapter.notifyDataSetChanged();
					onException();
				}
				
			}

		});
	}

}
