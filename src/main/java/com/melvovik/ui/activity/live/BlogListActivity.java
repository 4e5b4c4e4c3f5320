/*
 * Pages through the owner's articles in a pull-to-refresh RecyclerView, keeping every loaded
 * article in one list that the BlogAdapter reads. pn holds the page to ask for next: pulling down
 * resets it to 1 and pulling up increments it. load posts BLOG_LIST with that page and a page size
 * of 10. A reply for page 1 replaces the list and any other page is appended. A tap opens
 * BlogDetailActivity with that article's id.
 */
package com.melvovik.ui.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvovik.R;
import com.melvovik.common.adapter.decoration.DividerDecoration;
import com.melvovik.common.adapter.live.BlogAdapter;
import com.melvovik.common.entity.BlogInfo;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.listener.MyItemClickListener;
import com.melvovik.ui.activity.SecondActivity;
import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.widget.list.refresh.PullToRefreshBase;
import com.sp.lib.widget.list.refresh.PullToRefreshRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * 圈主文章: the circle owner's articles, ten a page; pulling down starts over, pulling up loads
 * the next page, and a tap opens the article.
 */
public class BlogListActivity extends SecondActivity implements PullToRefreshBase.OnRefreshListener<RecyclerView> {
    public static final String EXTRA_QUANZHU_ID = "quanzhu_id";
    private final List<BlogInfo> blogs = new ArrayList<>();
    private BlogAdapter adapter;
    /**
     * Page numbers start at 1. load reads this field, so it must be set before load is called.
     */
    private int pn = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.quanzhu_article));
        PullToRefreshRecyclerView pullView = new PullToRefreshRecyclerView(this);
        setContentView(pullView);
        pullView.setPullRefreshEnabled(true);
        pullView.setPullLoadEnabled(true);
        pullView.setOnRefreshListener(this);
        RecyclerView recyclerView = pullView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this));
        adapter = new BlogAdapter(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the same blogs list that the adapter shows.
                startActivity(new Intent(BlogListActivity.this, BlogDetailActivity.class).putExtra(BlogDetailActivity.EXTRA_BLOG_ID, blogs.get(position).getId()));
            }
        }, blogs);
        recyclerView.setAdapter(adapter);
        // The first load passes no refresh view, since no pull is in progress to complete.
        load(null);
    }

    private void load(final PullToRefreshBase<RecyclerView> refreshView) {
        SRequest request = new SRequest(HttpInterface.BLOG_LIST);
        request.put("quanzhu_id", getIntent().getStringExtra(EXTRA_QUANZHU_ID));
        request.put("pn", pn);
        request.put("pagesize", 10);
        HttpManager.getInstance().postMobileApi(this, request, new HttpHandler(this) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                // Only page 1 clears the list first. For example, page 2 with a page size of 10
                // appends the eleventh to twentieth articles after the first ten.
                if (pn == 1) {
                    blogs.clear();
                }
                JSONArray array = new JSONArray(response.data);
                for (int i = 0; i < array.length(); i++) {
                    // Each element must be a JSON object; getJSONObject throws JSONException
                    // otherwise.
                    blogs.add(new BlogInfo(array.getJSONObject(i)));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both directions are ended because this one callback serves loads started by
                // either pull.
                if (refreshView != null) {
                    refreshView.onPullDownRefreshComplete();
                    refreshView.onPullUpRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Starting over from the first page makes the reply replace the list.
        pn = 1;
        load(refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        pn++;
        load(refreshView);
    }
}
