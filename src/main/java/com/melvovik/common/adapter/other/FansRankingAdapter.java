/*
 * Shows a ranked list of fans, fetched from the server one page at a time and appended through
 * LoadMoreAdapter. onRefresh empties the list, resets the paging state and asks for page 1.
 * onLoadMore asks for the page after the current one. Both go through getRequest, which posts pn
 * and pagesize, turns the returned JSON array into UserInfo rows and hands them to addPage. The
 * refresh indicator is cleared when the request finishes. The rank on each row comes from its list
 * position, so rows must stay in server order.
 */
package com.melvovik.common.adapter.other;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sp.lib.common.support.net.client.SRequest;
import com.melvovik.R;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.adapter.LoadMoreAdapter;
import com.melvovik.common.entity.UserInfo;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.ImageOptions;
import com.melvovik.common.viewHolder.FansHolder;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FansRankingAdapter extends LoadMoreAdapter<UserInfo> implements SwipeRefreshLayout.OnRefreshListener {
private Context context;
    /**
     * Pages start at 1, and onRefresh resets pn to this value. A load-more asks for the page after
     * the last one shown.
     */
    private int pn = 1;
    /**
     * Sent with every request, so each page asks for up to 15 fans.
     */
    private int pagesize = 15;
    /**
     * Built once in the constructor with a corner value of 5 and shared by every row's avatar.
     */
    DisplayImageOptions options;

    public FansRankingAdapter(Context context, List<UserInfo> data) {
        super(context, data);
        this.context=context;
        options = ImageOptions.getRoundCorner(5);
    }

    @Override
    public FansHolder onCreateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fans_ranking, parent, false);
        return new FansHolder(itemView);
    }

    @Override
    public void onBindHolder(BaseHolder viewHolder, int position) {
        UserInfo mUserInfo = getData().get(position);

        FansHolder holder = (FansHolder) viewHolder;

        ImageLoader.getInstance().displayImage(mUserInfo.getUface(), holder.mHeadPicIv, options);
        holder.mTeacherTv.setText(mUserInfo.getTeacherName());
        holder.mNameTv.setText(mUserInfo.getUnick());
        // The rank shown is the 1-based list position: position 0 shows "1" and position 14 shows
        // "15".
        holder.mRankingTv.setText((position + 1) + "");
        // Ranks 1 to 3 (positions 0 to 2) are coloured red. The else branch must set black again,
        // because holders are recycled and a holder that once showed a top-three row would
        // otherwise stay red.
        if (position <3){
            holder.mRankingTv.setTextColor(ContextCompat.getColor(context, R.color.red_selector));
            holder.mTeacherTv.setTextColor(ContextCompat.getColor(context, R.color.red_selector));
        }else {
            holder.mRankingTv.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.mTeacherTv.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
    }

    @Override
    public void onLoadMore() {
        // The page after the last one shown, e.g. 2 after page 1; a page that failed is asked for
        // again.
        pn = getCurrentPage() + 1;
        getRequest();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        pn = 1;
        // The list is emptied before the request goes out, so the old rows disappear while page 1
        // loads.
        getData().clear();
        // The page counter goes back to 0 to match the emptied list. Together with
        // notifyDataSetChanged, this keeps the view and the paging state in step before new data
        // arrives.
        setCurrentPage(0);
        notifyDataSetChanged();
        getRequest();
    }

    private void getRequest() {
        SRequest request = new SRequest(HttpInterface.GET_FANS_SORT);
        request.put("pn", pn);
        request.put("pagesize", pagesize);

        // Both refresh and load-more use this handler. Only pn differs between the two calls.
        HttpManager.getInstance().postMobileApi(getContext(), request, new HttpHandler(context) {

            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                JSONArray arr = new JSONArray(response.data);

                List<UserInfo> newData = new ArrayList<>();
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        // Each array element becomes one UserInfo. An element that is not a JSON
                        // object throws JSONException, which onResultOk declares.
                        newData.add(new UserInfo(arr.getJSONObject(i)));
                    }
                    addPage(newData);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The refresh state is cleared here, after the result callback, so that refresh
                // and load-more requests both end in the same place.
                setRefreshDone();
            }
        });



    }
}
