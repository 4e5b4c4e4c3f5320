/*
 * Fragment that shows live rooms in a three-column pull-to-refresh grid, loaded from one of two
 * endpoints. displayAll() points curUrl at the full list and allows paging, and search() points it
 * at the search endpoint with a keyword and turns paging off. Each request cancels the one before
 * it, posts kw and pn, moves live rooms to the front, merges the page through PageUtils and
 * notifies the adapter. Pull-down asks for page 1 and pull-up asks for the next page. When search
 * results arrive, the optional Callback on the host activity is told.
 */
package com.melvovik.ui.activity.live;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.RequestHandle;
import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.JsonUtil;
import com.sp.lib.widget.list.refresh.PullToRefreshBase;
import com.sp.lib.widget.list.refresh.PullToRefreshRecyclerView;
import com.melvovik.common.adapter.live.LiveAdapter;
import com.melvovik.common.entity.Live;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.PageUtils;
import com.melvovik.ui.BaseFragment;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class LiveSearchListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<RecyclerView> {

    /**
     * Both URLs must be set before use: getLiveList sends nothing while curUrl is empty, and
     * curUrl only gets a value from search() or displayAll().
     */
    public static LiveSearchListFragment newInstance(String url, String searchUrl) {
        LiveSearchListFragment fragment = new LiveSearchListFragment();
        fragment.setUrl(url);
        fragment.setSearchUrl(searchUrl);
        return fragment;
    }

    private String url, searchUrl;

    private PullToRefreshRecyclerView contentView;
    RecyclerView recyclerView;
    private LiveAdapter adapter;
    /**
     * Passed to the adapter in onCreateView; new pages are merged into adapter.getData().
     */
    ArrayList<Live> lives = new ArrayList<Live>();

    /**
     * Tracks the current page and whether the next result replaces the list or is added to it;
     * setIsRefresh must be called before each request.
     */
    PageUtils pageUtils = new PageUtils();
    Callback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The callback is optional; a host that does not implement Callback gets no
        // search-complete notice.
        if (activity instanceof Callback) {
            callback = (Callback) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = new PullToRefreshRecyclerView(getActivity());
        contentView.setOnRefreshListener(this);
        contentView.setPullRefreshEnabled(true);
        // search() or displayAll() may run before the view exists, so the stored canLoadMore is
        // applied here as well as in those methods.
        contentView.setPullLoadEnabled(canLoadMore);
        recyclerView = contentView.getRefreshableView();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LiveAdapter(getActivity(), lives);
        recyclerView.setAdapter(adapter);
        return contentView;
    }

    RequestHandle searchRequest;

    @Override
    protected void initialize() {
        requestRefresh();
    }

    private String curUrl;

    private void getLiveList(String kw, int startIndex) {
        // Only one request runs at a time; a newer keyword or page cancels the older one so its
        // results cannot arrive late and mix in.
        if (null != searchRequest && !searchRequest.isCancelled()) {
            searchRequest.cancel(true);
        }
        // With no URL chosen yet, nothing is sent and the pull indicators are not reset.
        if (!TextUtils.isEmpty(curUrl)) {
            SRequest request = new SRequest(curUrl);
            request.put("kw", kw);
            request.put("pn", startIndex);
            searchRequest = HttpManager.getInstance().postMobileApi(getActivity(), request, new HttpHandler() {
                @Override
                public void onResultOk(int statusCOde, Header[] headers, Response response) throws JSONException {
                    ArrayList<Live> liveArrayList = new ArrayList<Live>();
                    // The data field is expected to be a JSON array; if parsing throws
                    // JSONException, the list is left as it was.
                    JsonUtil.getArray(new JSONArray(response.data), Live.class, liveArrayList);

                    // 正在直播的直播间排列在前面
                    ArrayList<Live> liveLives = new ArrayList<Live>();
                    for (Live live : liveArrayList) {
                        if (live.live)
                            liveLives.add(live);
                    }
                    // Each live room is removed and put back at the next front slot, keeping the
                    // original order in both groups: [A, B*, C, D*] becomes [B*, A, C] and then
                    // [B*, D*, A, C].
                    int index = 0;
                    for (Live live : liveLives) {
                        liveArrayList.remove(live);
                        liveArrayList.add(index++, live);
                    }

                    adapter.showIsLive(false);
                    // Whether this page replaces the list or is added to it depends on the
                    // setIsRefresh call made before the request.
                    pageUtils.addNewPage(adapter.getData(), liveArrayList);
                    adapter.notifyDataSetChanged();
                    if (null != callback) {
                        callback.onSearchComplete();
                    }
                }

                // Runs on success or failure, so both pull indicators always stop spinning.
                @Override
                public void onFinish() {
                    super.onFinish();
                    contentView.onPullDownRefreshComplete();
                    contentView.onPullUpRefreshComplete();
                }
            });
        }
    }

    private String kw;

    /**
     * Repeating the keyword of the results on show sends no new request; after displayAll it
     * searches again. Search results are always a single page, so loading more is turned off
     * either way.
     */
    public void search(String kw) {
        // A null curUrl means displayAll has not run, so only a keyword change triggers a search.
        if (!TextUtils.equals(this.kw, kw) || (curUrl != null && curUrl.equals(this.url))) {
            this.kw = kw;
            curUrl = this.searchUrl;
            pageUtils.setIsRefresh(true);
            requestRefresh();
        }
        canLoadMore = false;
        if (null != contentView)
            contentView.setPullLoadEnabled(canLoadMore);
    }

    public void displayAll() {
        curUrl = this.url;
        pageUtils.setIsRefresh(true);
        canLoadMore = true;
        if (null != contentView)
            contentView.setPullLoadEnabled(canLoadMore);
        requestRefresh();
    }

    @Override
    protected void refresh() {
        // Used by the base fragment's refresh; it keeps the current keyword and asks for the first
        // page.
        getLiveList(kw, 1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Pull-down always reloads page 1 for the current endpoint and keyword, replacing the
        // list.
        pageUtils.setIsRefresh(true);
        getLiveList(kw, 1);
    }

    /**
     * Starts true so the full list can page; search() clears it and displayAll() sets it again.
     */
    private boolean canLoadMore = true;

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        pageUtils.setIsRefresh(false);
        // Asks for the page after the one PageUtils last recorded, and marks the result to be
        // added to the existing list.
        getLiveList(kw, pageUtils.getPage() + 1);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSearchUrl(String url) {
        this.searchUrl = url;
    }

    public interface Callback {
        void onSearchComplete();
    }

}
