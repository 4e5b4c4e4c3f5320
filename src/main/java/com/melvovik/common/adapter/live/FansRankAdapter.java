/*
 * Fan contribution ranking list that fills itself on pull-to-refresh. setSwipeRefreshLayout
 * registers the adapter as the refresh listener. onRefresh then posts FANS_RANK_LIST with the
 * current quanzhu_id, and the response's sort array replaces the adapter's data.
 * setSwipeRefreshLayout must be called before any refresh, because onFinish calls the stored
 * layout. Each row shows its 1-based rank, round avatar, nickname and contribution count, and the
 * first rows are drawn in a highlight colour.
 */
package com.melvovik.common.adapter.live;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.JsonUtil;
import com.sp.lib.common.util.SLog;
import com.melvovik.R;
import com.melvovik.common.adapter.BaseAdapter;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.entity.FansBean;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.ImageOptions;
import com.melvovik.ui.activity.live.BaseLiveFragment;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FansRankAdapter extends BaseAdapter<FansBean, BaseHolder<FansBean>> implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "FANS_RANK";
    /**
     * Supplies getCircleParams, which is read again on every refresh.
     */
    private BaseLiveFragment.Callback callback;
    /**
     * Set only through setSwipeRefreshLayout; until then it is null, and onFinish dereferences it.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private Context context;

    public FansRankAdapter(Context context, BaseLiveFragment.Callback callback) {
        // Starts with an empty ArrayList, so each refresh clears and refills this same list in
        // place.
        super(context, new ArrayList<FansBean>());
        this.callback = callback;
        this.context = context;

    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        // Registers this adapter, so the pull gesture calls onRefresh.
        this.swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public BaseHolder<FansBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FansHolder(getInflater().inflate(R.layout.fans_rank_item, parent, false));
    }

    @Override
    public void onRefresh() {
        SRequest request = new SRequest(HttpInterface.FANS_RANK_LIST);
        // quanzhu_id is read from the callback at request time, so each refresh uses whatever
        // circle the callback reports at that moment.
        request.put("quanzhu_id", callback.getCircleParams().quanzhu_id);
        HttpManager.getInstance().postMobileApi(getContext(), request, new HttpHandler(context) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                SLog.log(TAG, response.data);
                JSONObject object = new JSONObject(response.data);
                // Clearing before addAll makes each refresh replace the ranking instead of
                // appending to it. An empty sort array leaves the list empty.
                getData().clear();
                getData().addAll(JsonUtil.getArray(object.getJSONArray("sort"), FansBean.class));
                // Rebinds every row, because any row's rank number and colour can change after new
                // data arrives.
                notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the spinner once the request finishes; super.onFinish runs first so the
                // base handler completes its own work.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private class FansHolder extends BaseHolder<FansBean> {
        private ImageView avatar;
        private TextView tv_rank;
        private TextView tv_name;
        private TextView tv_gongXian;
        DisplayImageOptions options;

        public FansHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            tv_rank = (TextView) itemView.findViewById(R.id.tv_rank);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_gongXian = (TextView) itemView.findViewById(R.id.tv_gongXian);
            int avatarSize = itemView.getResources().getDimensionPixelSize(R.dimen.avatarSize);
            // The rounding value is half of avatarSize, for example 48 for a 96 px dimension.
            options = ImageOptions.getRound(avatarSize / 2);

        }

        @Override
        protected void onInit(FansBean data) {

            // The rank comes from the live adapter position, so position 0 shows rank 1.
            int position = getAdapterPosition();
            tv_rank.setText(String.valueOf(position + 1));
            // the top three ranks are highlighted
            int color;
            // Positions 0 to 2 take 0xfffe6600. From position 3, which is rank 4, rows take
            // 0xff999999. The rank and contribution text share the chosen colour.
            if (position > 2) {
                color = 0xff999999;
            } else {
                color = 0xfffe6600;
            }
            tv_rank.setTextColor(color);
            tv_gongXian.setTextColor(color);
            ImageLoader.getInstance().displayImage(data.getUface(), avatar, options);
            tv_gongXian.setText(String.valueOf(data.getMoreVote()));
            tv_name.setText(data.getUnick());
        }
    }
}
