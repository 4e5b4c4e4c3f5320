/*
 * Pages circle masters from RECOMMEND_LIST, 20 per request for this dataType, and binds them to
 * RecommendHolder rows or grid cards chosen by itemViewType. needLogin() overrides item count,
 * view type, holder creation and binding together, so the history tab without a login shows one
 * NeedLoginHolder and no data. onRefresh loads page 1 and replaces the list, and onLoadMore asks
 * for the page after getCurrentPage() and appends it. Both call setRefreshDone when their request
 * ends, whatever the result.
 */
package com.melvovik.common.adapter.other;

import android.content.Context;
import android.view.ViewGroup;

import com.melvovik.AppDelegate;
import com.melvovik.R;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.adapter.LoadMoreAdapter;
import com.melvovik.common.entity.CircleMaster;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * Circle masters of one home tab, as list rows (1) or grid cards (2). The home screen's tab 4 is
 * the user's visited rooms: without a login it shows only a row asking to log in. SchemeAdapter's
 * lists of every scheme type need no login.
 */
public class RecommendAdapter extends LoadMoreAdapter<CircleMaster> {
    public static final int DATA_TYPE_HISTORY = 4;
    private static final int TYPE_LIST = 1, TYPE_GRID = 2, TYPE_NEED_LOGIN = 3;
    private final int dataType;
    /**
     * Same for every data row, since getViewType returns it whatever the position.
     */
    private int itemViewType = TYPE_LIST;

    public RecommendAdapter(Context context, List<CircleMaster> data, int dataType) {
        super(context, data);
        this.dataType = dataType;
    }

    /**
     * Redraws all rows so they are built again with the other layout.
     */
    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        notifyDataSetChanged();
    }

    private boolean needLogin() {
        // The class check keeps subclasses out of the login row even with dataType 4, and the
        // login state is read on every call, so the result follows logging in and out without any
        // reset.
        return dataType == DATA_TYPE_HISTORY && getClass() == RecommendAdapter.class && !AppDelegate.getInstance().isLogin();
    }

    @Override
    public int getItemCount() {
        // Exactly one row, the login prompt, whatever the data list holds.
        return needLogin() ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning TYPE_NEED_LOGIN here sends creation to NeedLoginHolder in onCreateViewHolder.
        return needLogin() ? TYPE_NEED_LOGIN : super.getItemViewType(position);
    }

    @Override
    public int getViewType(int position) {
        return itemViewType;
    }

    @Override
    public BaseHolder<CircleMaster> onCreateHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NEED_LOGIN) {
            return new NeedLoginHolder(parent);
        }
        // Any type other than TYPE_GRID, including an unexpected value, gets the list layout.
        int layout = viewType == TYPE_GRID ? R.layout.item_recommend_grid : R.layout.item_recommend_list;
        return new RecommendHolder(getInflater().inflate(layout, parent, false));
    }

    @Override
    public BaseHolder<CircleMaster> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The login row skips the base class's creation; every other type goes through super.
        return viewType == TYPE_NEED_LOGIN ? onCreateHolder(parent, viewType) : super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseHolder<CircleMaster> holder, int position) {
        // The login row has no CircleMaster behind it, and onBindHolder casts to RecommendHolder,
        // so binding is skipped for it.
        if (!needLogin()) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindHolder(BaseHolder holder, int position) {
        CircleMaster master = getData().get(position);
        RecommendHolder recommendHolder = (RecommendHolder) holder;
        recommendHolder.setCircleMaster(master);
        ImageLoader.getInstance().displayImage(master.uface, recommendHolder.avatarImage, ImageOptions.getRoundCorner(6));
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the current one and appends it; the page counter is not changed
        // here.
        HttpManager.getInstance().postMobileApi(getContext(), getRequest(getCurrentPage() + 1), new HttpHandler(getContext()) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                // A data field that is not a JSON array throws, and HttpHandler's onSuccess turns
                // that into onException, so nothing is added.
                addPage(JsonUtil.getArray(new JSONArray(response.data), CircleMaster.class));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // In onFinish, so the loading state ends on success, server error and network
                // failure alike.
                setRefreshDone();
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Without a login the history list is emptied and no request is sent; notifyDataSetChanged
        // then draws the single login row.
        if (needLogin()) {
            getData().clear();
            setRefreshDone();
            notifyDataSetChanged();
            return;
        }
        HttpManager.getInstance().postMobileApi(getContext(), getRequest(1), new HttpHandler(getContext()) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                List<CircleMaster> page = JsonUtil.getArray(new JSONArray(response.data), CircleMaster.class);
                // Cleared only once the new page has arrived, so a failed refresh keeps the old
                // rows on screen.
                getData().clear();
                addPage(page);
                // Set after addPage, so the next onLoadMore asks for page 2.
                setCurrentPage(1);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                setRefreshDone();
            }
        });
    }

    private SRequest getRequest(int pn) {
        SRequest request = new SRequest(HttpInterface.RECOMMEND_LIST);
        // type is the tab, e.g. 4 for the visited rooms; pn counts from 1, as onRefresh sends 1.
        request.put("type", dataType);
        request.put("pn", pn);
        request.put("pagesize", 20);
        return request;
    }
}
