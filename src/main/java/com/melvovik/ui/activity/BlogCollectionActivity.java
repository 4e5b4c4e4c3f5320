/*
 * Lists the user's collected blog posts in a pull-to-refresh RecyclerView, loaded page by page
 * from the BLOG_COLLECT_LIST endpoint. onCreate wires the views, hands the shared mBlogInfoList to
 * a BlogAdapter and requests page 1. Each response is parsed into BlogInfo objects that are
 * appended to that same list before the adapter is notified. Pull-down clears the list and
 * restarts at page 1, while pull-up advances the page counter and appends. Tapping a row opens
 * BlogDetailActivity for that post.
 */
package com.melvovik.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.widget.list.refresh.PullToRefreshBase;
import com.sp.lib.widget.list.refresh.PullToRefreshRecyclerView;
import com.melvovik.R;
import com.melvovik.common.adapter.decoration.DividerDecoration;
import com.melvovik.common.adapter.live.BlogAdapter;
import com.melvovik.common.entity.BlogInfo;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.listener.MyItemClickListener;
import com.melvovik.ui.BaseActivity;
import com.melvovik.ui.activity.live.BlogDetailActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 收藏博文
 *
 */
public class BlogCollectionActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener<RecyclerView>,View.OnClickListener {
    private PullToRefreshRecyclerView mPullToRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Owned by this activity but passed by reference to the adapter, so appending here and then
     * calling notifyDataSetChanged is what updates the screen.
     */
    private List<BlogInfo> mBlogInfoList = new ArrayList<>();
    private BlogAdapter mBlogAdapter;
    /**
     * One-based page counter sent as "pn"; pull-down resets it to 1 and pull-up increments it.
     */
    private int pn = 1;
    private ImageView mBackIv;
    private ImageView mSearchIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_bloglsit);
        initData();
        initView();
        initEvent();
        initViewData();
    }

    private void initData() {
    }

    private void initView() {
        mBackIv = (ImageView)findViewById(R.id.back);
        mSearchIv = (ImageView)findViewById(R.id.iv_search);
        mPullToRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.pullToRefreshRecyclerView);
        // Enables the pull-up gesture that drives onPullUpToRefresh and loads the next page.
        mPullToRefreshRecyclerView.setPullLoadEnabled(true);
        mRecyclerView = mPullToRefreshRecyclerView.getRefreshableView();
    }

    private void initEvent() {
        mPullToRefreshRecyclerView.setOnRefreshListener(this);
        mPullToRefreshRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerDecoration(this));
        mBackIv.setOnClickListener(this);
        mSearchIv.setOnClickListener(this);
    }

    private void initViewData() {
        // The click position indexes mBlogInfoList directly, so the adapter's row order must match
        // the list's order.
        mBlogAdapter = new BlogAdapter(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                startActivity(new Intent(BlogCollectionActivity.this, BlogDetailActivity.class)
                        .putExtra("BlogId", mBlogInfoList.get(postion).getId())
                );
            }
        }, mBlogInfoList);
        mRecyclerView.setAdapter(mBlogAdapter);
        getBlogList();

    }

    /**
     * Requests page pn with 10 rows per page, for example pn=3 sends pn=3 and pagesize=10, and
     * appends whatever comes back rather than replacing the list.
     */
    private void getBlogList() {
        SRequest request = new SRequest(HttpInterface.BLOG_COLLECT_LIST);
        request.put("pn", pn);
        request.put("pagesize", 10);
        HttpManager.getInstance().postMobileApi(null, request, new HttpHandler(this) {
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onResultOk(int statusCOde, Header[] headers, Response response) {
                String jsonStr = response.data;
                Log.e("TAG", jsonStr);
                try {
                    // The response data must be a JSON array; if an element fails to parse, the
                    // elements added before it stay in the list and the adapter is still notified
                    // below.
                    JSONArray arr = new JSONArray(jsonStr);
                    for (int i = 0; i < arr.length(); i++) {
                        BlogInfo mBlogInfo = new BlogInfo(arr.getJSONObject(i));
                        mBlogInfoList.add(mBlogInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs outside the try block, so the list is redrawn even after a parse failure.
                mBlogAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Clearing the list and resetting pn before the request makes the next response rebuild
        // the list from page 1 instead of appending duplicates.
        mBlogInfoList.clear();
        pn = 1;
        getBlogList();
        refreshView.onPullDownRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // The counter is advanced before the request, so the first pull-up after loading asks for
        // page 2.
        pn++;
        getBlogList();
        refreshView.onPullUpRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        if (v == mBackIv) {
            finish();
        }
    }
}
