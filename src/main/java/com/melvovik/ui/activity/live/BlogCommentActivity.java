/*
 * Shows a paged list of comments for one blog post and lets a logged-in user add one. The blog id
 * comes from the "BlogId" intent extra. Each load requests page pn with 15 items and appends the
 * returned comments to one shared list, which is bound to the RecyclerView. Pulling down clears
 * the list and reloads page 1, pulling up advances pn, and a successful post also clears and
 * reloads from page 1. Users who are not logged in are sent to the login screen when they press
 * send.
 */
package com.melvovik.ui.activity.live;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.ContextUtil;
import com.sp.lib.widget.list.refresh.PullToRefreshBase;
import com.sp.lib.widget.list.refresh.PullToRefreshRecyclerView;
import com.melvovik.AppDelegate;
import com.melvovik.R;
import com.melvovik.common.adapter.decoration.DividerDecoration;
import com.melvovik.common.adapter.live.BlogCommentAdapter;
import com.melvovik.common.entity.CommentInfo;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.StringUtils;
import com.melvovik.ui.BaseActivity;
import com.melvovik.ui.activity.LoginActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BlogCommentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<RecyclerView>, View.OnClickListener {
	private ImageView mBackIv;
	private PullToRefreshRecyclerView mPullToRefreshRecyclerView;
	private RecyclerView mRecyclerView;
	private BlogCommentAdapter mBlogCommentAdapter;
	/**
	 * The adapter wraps this same list, so items appended here appear after notifyDataSetChanged.
	 */
	private List<CommentInfo> mCommentInfoList = new ArrayList<>();
	private Button mSendBtn;
	private EditText mContentEt;
	private String mBlogId;
	/**
	 * 1-based page number; reset to 1 by pull-down and after a successful post.
	 */
	private int pn =  1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_comment);
		// initView must run before initEvent, because initEvent attaches listeners and the layout
		// manager to the views it finds.
		initData();
		initView();
		initEvent();
		initViewData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mBlogId = getIntent().getStringExtra("BlogId");
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mBackIv = (ImageView) findViewById(R.id.back);
		mPullToRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.pullToRefreshRecyclerView);
		// Enables pull-up loading of further pages; pull-down refresh is enabled in initEvent.
		mPullToRefreshRecyclerView.setPullLoadEnabled(true);
		mRecyclerView = mPullToRefreshRecyclerView.getRefreshableView();
		mSendBtn = (Button) findViewById(R.id.btn_send);
		mContentEt = (EditText) findViewById(R.id.et_content);

	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		//设置上下拉刷新事件
		mPullToRefreshRecyclerView.setOnRefreshListener(this);
		mPullToRefreshRecyclerView.setPullRefreshEnabled(true);
		//设置RecyclerView的layoutManager
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		mRecyclerView.addItemDecoration(new DividerDecoration(this));
		mBackIv.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initViewData() {
		getBlogCommentList();

	}


	private void getBlogCommentList() {
		// Each call builds a new adapter over the same list and attaches it, so the view shows the
		// list's current contents before the reply arrives.
		mBlogCommentAdapter = new BlogCommentAdapter(mCommentInfoList);
		mRecyclerView.setAdapter(mBlogCommentAdapter);

		SRequest request = new SRequest(HttpInterface.GET_BLOG_COMMENTS);
		request.put("bid", mBlogId);
		request.put("pn", pn);
		request.put("pagesize", 15);
		HttpManager.getInstance().postMobileApi(null, request, new HttpHandler(this) {
			@TargetApi(Build.VERSION_CODES.KITKAT)
			@Override
			public void onResultOk(int statusCOde, Header[] headers, Response response) {
				String jsonStr = response.data;
				Log.e("TAG", jsonStr);
				JSONArray arr;
				try {
					// The reply data is a JSON array of comment objects, each wrapped in a
					// CommentInfo and appended. A parse error is printed, and the items added
					// before it stay in the list.
					arr = new JSONArray(jsonStr);
					if (arr != null) {
						for (int i = 0; i < arr.length(); i++) {
							mCommentInfoList.add(new CommentInfo(arr.getJSONObject(i)));
						}

						if (arr.length() > 0) {

						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// Runs even after a parse error, so a partial page is still shown.
				mBlogCommentAdapter.notifyDataSetChanged();
			}
		});
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		// Clearing before resetting pn keeps page 1 from being appended after the old items.
		mCommentInfoList.clear();
		pn = 1;
		getBlogCommentList();
		// Completion is signalled here, right after the request is issued, not in the reply
		// handler.
		refreshView.onPullDownRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		// For example, going from page 1 to page 2 appends page 2's comments after the ones
		// already loaded.
		pn++;
		getBlogCommentList();
		refreshView.onPullUpRefreshComplete();
		// Scrolls to the last item currently in the list; the size check avoids position -1 on an
		// empty list.
		if (mCommentInfoList.size()>0) {
			mRecyclerView.scrollToPosition(mCommentInfoList.size() - 1);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBackIv) {
			finish();
		} else if (v == mSendBtn) {
			// The content is posted as the "data" field together with the blog id; empty input
			// only shows a toast.
			if (AppDelegate.getInstance().isLogin()) {
				String content = mContentEt.getText().toString();
				if (StringUtils.stringIsEmpty(content)) {
					ContextUtil.toast("请说点什么吧...");
				} else {
					SRequest request = new SRequest(HttpInterface.SEND_BLOG_COMMENTS);
					request.put("bid", mBlogId);
					request.put("data", content);
					HttpManager.getInstance().postMobileApi(null, request, new HttpHandler(this) {
						@TargetApi(Build.VERSION_CODES.KITKAT)
						@Override
						public void onResultOk(int statusCOde, Header[] headers, Response response) {
							// After a successful post the list reloads from page 1 so the new
							// comment shows, and the input box is cleared.
							mCommentInfoList.clear();
							pn = 1;
							getBlogCommentList();
							mContentEt.setText("");
						}
					});
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
	}
}
