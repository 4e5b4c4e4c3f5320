/*
 * Loads CircleMaster recommendations of one type, 20 per page, from the INVEST_TYPE endpoint.
 * onLoadMore appends the page after the current one. onRefresh fetches page 1 and, only on
 * success, replaces the list and sets the page to 1. Both share getRequest for the parameters and
 * clear the refresh state when the request finishes.
 */
package com.melvovik.common.adapter.other;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.JsonUtil;
import com.sp.lib.common.util.SLog;
import com.melvovik.common.entity.CircleMaster;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SchemeAdapter extends RecommendAdapter {
    /**
     * The type is sent as the "type" parameter of every request and is also passed to the parent
     * constructor.
     */
    private int type = 1;
private Context context;
    public SchemeAdapter(Context context, List<CircleMaster> data, int type) {
        super(context,data,type);
        this.type = type;
        this.context = context;
    }

    @Override
    public void onLoadMore() {
        // The page after the current one, built by the same helper that onRefresh uses.
        SRequest request = getRequest(getCurrentPage() + 1);
        HttpManager.getInstance().postMobileApi(getContext(), request, new HttpHandler(context){
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                // The raw response is logged under the "recommend" tag before it is parsed.
                SLog.log("recommend", response.data);

                ArrayList<CircleMaster> newData = JsonUtil.getArray(new JSONArray(response.data), CircleMaster.class);
                addPage(newData);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                setRefreshDone();
            }
        });
    }

    @NonNull
    private SRequest getRequest(int pn) {
        SRequest request = new SRequest(HttpInterface.INVEST_TYPE);
        request.put("pn", pn);
        request.put("type", type);
        request.put("pagesize", 20);
        return request;
    }

    @Override
    public void onRefresh() {
        SRequest request = getRequest(1);
        HttpManager.getInstance().postMobileApi(getContext(), request, new HttpHandler(context) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                SLog.log("recommend", response.data);

                ArrayList<CircleMaster> newData = JsonUtil.getArray(new JSONArray(response.data), CircleMaster.class);
                // The old rows are removed only once page 1 has arrived, so a failed refresh
                // leaves the list as it was.
                getData().clear();
                addPage(newData);

                // The page is set to 1 after adding the rows, so the next load-more requests page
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
}
