/*
 * Pages through one circle's box list from the mobile API, filtered by the group value given at
 * construction. onRefresh asks for page 1 and replaces the rows with it, while onLoadMore asks for
 * the page after getCurrentPage and appends it. Both build their request through getRequest, so
 * the circle comes from callback each time, and both call setRefreshDone from the handler's
 * onFinish. Rows are drawn by MelvovikBoxItemHolder.
 */
package com.melvovik.common.adapter.box;

import android.content.Context;
import android.view.ViewGroup;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.JsonUtil;
import com.melvovik.R;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.adapter.LoadMoreAdapter;
import com.melvovik.common.entity.Box;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.ui.activity.live.BaseLiveFragment;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class BoxAdapter_FreeGroup extends LoadMoreAdapter<Box> {
    /**
     * Group code from the caller; getRequest turns it into the request's type value.
     */
    private final String free_group;
    private final BaseLiveFragment.Callback callback;

    public BoxAdapter_FreeGroup(Context context, BaseLiveFragment.Callback callback, String free_group) {
        super(context, new ArrayList<Box>());
        this.free_group = free_group;
        this.callback = callback;
    }


    @Override
    public BaseHolder<Box> onCreateHolder(ViewGroup parent, int viewType) {
        return new MelvovikBoxItemHolder(getInflater().inflate(R.layout.melvovik_box_list_item, parent, false));
    }

    @Override
    public void onBindHolder(BaseHolder holder, int position) {
        holder.setData(getData().get(position));
    }


    @Override
    public void onLoadMore() {
        HttpManager.getInstance().postMobileApi(getContext(), getRequest(getCurrentPage() + 1), new
                HttpHandler(getContext()) {
                    @Override
                    public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                        // response.data must be a JSON array of boxes, or new JSONArray throws
                        // JSONException before anything is added.
                        addPage(JsonUtil.getArray(new JSONArray(response.data), Box.class));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        setRefreshDone();
                    }
                });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        HttpManager.getInstance().postMobileApi(getContext(), getRequest(1), new HttpHandler(getContext()) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                // Clearing first makes the fresh page replace the old rows instead of being
                // appended after them.
                getData().clear();
                addPage(JsonUtil.getArray(new JSONArray(response.data), Box.class));
                // Resetting to 1 after the page is added means the next onLoadMore asks for page
                // 2.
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
        SRequest request = new SRequest(HttpInterface.QUANZHU_BOX_LIST);
        // A free_group of "3" sends type "1"; any other value, null included, sends "2", since
        // "3".equals tolerates null.
        request.put("type", "3".equals(free_group) ? "1" : "2");
        request.put("quanzhu_id", callback.getCircleParams().quanzhu_id);
        request.put("pn", pn);
        // Fixed page size of 20 for both refresh and load-more.
        request.put("pagesize", 20);
        return request;
    }
}
