/*
 * Shows one circle's boxes as up to two titled sections, filled by a single BOX_ALL_LIST request
 * on each pull-to-refresh. The data list is flat: each non-empty section is a BoxTitleBean header
 * followed by its boxes, and getItemViewType tells the two apart with instanceof.
 * setSwipeRefreshLayout registers this adapter as the layout's listener, and onRefresh relies on
 * that layout to stop the spinner in onFinish. A header's see-more button opens
 * MelvovikBoxListActivity with that header's free_group.
 */
package com.melvovik.common.adapter.box;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.JsonUtil;
import com.sp.lib.common.util.SLog;
import com.melvovik.R;
import com.melvovik.common.adapter.BaseAdapter;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.entity.Box;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.ui.activity.live.BaseLiveFragment;
import com.melvovik.ui.activity.live.MelvovikBoxListActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MelvovikBoxAdapter extends BaseAdapter<Box, BaseHolder<Box>> implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * View types returned by getItemViewType: HEADER for section titles, ITEM for boxes.
     */
    public static final int HEADER = 1, ITEM = 2;
    private final BaseLiveFragment.Callback callback;
    private final String TAG = "melvovik_box";
    /**
     * Set only by setSwipeRefreshLayout and null until then; onFinish of each refresh reads it.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private Context context;

    public MelvovikBoxAdapter(Context context, List<Box> data, BaseLiveFragment.Callback callback) {
        super(context, data);
        this.callback = callback;
        this.context = context;
    }

    /**
     * Needs to run before any refresh finishes, because onFinish calls setRefreshing(false) on
     * this layout.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public BaseHolder<Box> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder;
        // Any viewType other than HEADER, ITEM included, gets a box row holder.
        switch (viewType) {
            case HEADER:
                holder = new HeaderHolder(getInflater().inflate(R.layout.svnmuu_box_list_header, parent, false));
                break;
            default:
                holder = new MelvovikBoxItemHolder(getInflater().inflate(R.layout.melvovik_box_list_item, parent, false));
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(BaseHolder<Box> holder, int position) {
        // Both branches bind the same way; the view type only matters when the holder class is
        // chosen in onCreateViewHolder.
        int viewType = getItemViewType(position);
        Box box = getData().get(position);
        switch (viewType) {
            case HEADER:
                holder.setData(box);
                break;
            case ITEM:
                holder.setData(box);
                break;
        }
    }

    @NonNull
    private SRequest getRequest() {
        SRequest request = new SRequest(HttpInterface.BOX_ALL_LIST);
        request.put("quanzhu_id", callback.getCircleParams().quanzhu_id);
        // Asks the server for a page size of 5 and sends no page number.
        request.put("pagesize", 5);
        return request;
    }

    @Override
    public void onRefresh() {
        SRequest request = getRequest();
        HttpManager.getInstance().postMobileApi(getContext(), request, new HttpHandler(context) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                SLog.log(TAG, response.data);
                // response.data must be a JSON object; its tiefeng and gonggong keys hold box
                // arrays, and a missing key leaves that list empty.
                JSONObject newData = new JSONObject(response.data);
                List<Box> data = getData();
                // The list is cleared in place, so getData keeps returning the same list object
                // after the refill.
                data.clear();
                List<Box> ironBox = new ArrayList<>(), publicBox = new ArrayList<>();
                if (newData.has("tiefeng"))
                    JsonUtil.getArray(newData.optJSONArray("tiefeng"), Box.class, ironBox);

                if (newData.has("gonggong"))
                    JsonUtil.getArray(newData.optJSONArray("gonggong"), Box.class, publicBox);

                // The tiefeng section always comes before the gonggong one; notifyDataSetChanged
                // then redraws the whole list.
                addData(ironBox, "铁粉宝盒");
                addData(publicBox, "公共宝盒");
                notifyDataSetChanged();
            }

            // An empty section adds neither a header nor rows. The header's free_group is "1" when
            // the title matches the first section's title and "3" otherwise; see-more passes it
            // on.
            private void addData(List<Box> newData, String title) {
                if (newData.size() > 0) {
                    BoxTitleBean object = new BoxTitleBean(title);
                    object.free_group = TextUtils.equals("铁粉宝盒", title) ? "1" : "3";
                    getData().add(object);
                    getData().addAll(newData);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Example: data [title, box, box, title, box] gives HEADER at 0 and 3 and ITEM at 1, 2 and
        // 4.
        Box box = getData().get(position);
        return (box instanceof BoxTitleBean) ? HEADER : ITEM;
    }


    /**
     * Marker entry that carries only a section title in name plus the free_group set in addData.
     */
    private class BoxTitleBean extends Box {
        public BoxTitleBean(String name) {
            this.name = name;
        }
    }

    private class HeaderHolder extends BaseHolder<Box> {

        private TextView tv_title;

        public HeaderHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            itemView.findViewById(R.id.seeMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getData here is the holder's bound item, the header's BoxTitleBean, read at
                    // click time so it follows rebinding.
                    MelvovikBoxListActivity.start(v.getContext(), callback.getCircleParams(), getData().free_group);
                }
            });
        }

        @Override
        protected void onInit(Box data) {
            super.onInit(data);
            // The header shows the section title stored in name.
            tv_title.setText(data.name);
        }
    }


}
