/*
 * Shows a paged teacher ranking list and reloads it on pull-to-refresh. onCreateHolder inflates
 * item_teacher_ranking rows wired to the teacher and vote listeners, and onBindHolder fills each
 * row with an avatar, lead text, a name with id and a 1-based rank. onLoadMore and onRefresh both
 * set the page counter pn and then call getRequest. getRequest posts pn with a fixed page size,
 * turns the JSON array reply into TeacherInfo items, appends them with addPage and ends the
 * refresh in onFinish.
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
import com.melvovik.common.entity.TeacherInfo;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.listener.MyItemClickListener;
import com.melvovik.common.utils.ImageOptions;
import com.melvovik.common.viewHolder.TeacherHolder;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TeacherRankingAdapter extends LoadMoreAdapter<TeacherInfo> implements SwipeRefreshLayout.OnRefreshListener {
    private Context context;
    private MyItemClickListener mTeacherListener;
    private MyItemClickListener mVoteListener;
    DisplayImageOptions options;

    /**
     * 1-based page number sent as "pn". onLoadMore sets it to the page after the last one shown,
     * and onRefresh resets it to 1.
     */
    private int pn = 1;
    /**
     * Rows requested per page; sent with every request and never changed.
     */
    private int pagesize = 15;

    public TeacherRankingAdapter(Context context, List<TeacherInfo> data, MyItemClickListener mTeacherListener,
                                 MyItemClickListener mVoteListener) {
        super(context, data);
        this.context = context;
        this.mTeacherListener = mTeacherListener;
        this.mVoteListener = mVoteListener;
        // Avatar display options with rounded corners, built once and reused for every bound row.
        options = ImageOptions.getRoundCorner(5);
    }

    @Override
    public TeacherHolder onCreateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_teacher_ranking, parent, false);
        return new TeacherHolder(itemView, mTeacherListener, mVoteListener);
    }

    @Override
    public void onBindHolder(final BaseHolder viewHolder, int position) {
        final TeacherInfo mTeacherInfo = getData().get(position);
        final TeacherHolder holder = (TeacherHolder) viewHolder;
        ImageLoader.getInstance().displayImage(mTeacherInfo.getUface(),
                holder.mHeadPicIv, options);
        holder.mLeadTv.setText(mTeacherInfo.getLead());
        // The name is shown as the nickname followed by the id in parentheses, e.g. nickname Ann
        // and id 42 become Ann(42).
        holder.mNameTv.setText(mTeacherInfo.getUnick() + "(" + mTeacherInfo.getUid() + ")");
        // Rank comes from the list position, not from the item, so the order of the server reply
        // defines it; position 0 shows 1.
        holder.mRankingTv.setText((position + 1) + "");
        // Positions 0 to 2 (ranks 1 to 3) are red, and position 3 (rank 4) and beyond are black.
        // Both branches set the color, so a reused holder never keeps the previous row's color.
        if (position < 3) {
            holder.mRankingTv.setTextColor(ContextCompat.getColor(context, R.color.red_selector));
            holder.mLeadTv.setTextColor(ContextCompat.getColor(context, R.color.red_selector));
        } else {
            holder.mRankingTv.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.mLeadTv.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one recorded; if the current page is 2, pn becomes 3.
        pn = getCurrentPage() + 1;
        getRequest();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        pn = 1;
        // Old rows are cleared and the page counter reset to 0 before the request is sent, so the
        // list stays empty while page 1 loads.
        getData().clear();
        setCurrentPage(0);
        notifyDataSetChanged();
        getRequest();
    }

    private void getRequest() {
        SRequest request = new SRequest(HttpInterface.GET_SMZX_SORT);
        request.put("pn", pn);
        request.put("pagesize", pagesize);
        HttpManager
                .getInstance()
                .postMobileApi(getContext(), request, new HttpHandler(context) {
                    @Override
                    public void onResultOk(int statusCode, Header[] headers,
                                           Response response) throws JSONException {
                        // response.data must hold a JSON array; otherwise the constructor throws
                        // JSONException out of onResultOk and nothing is appended.
                        JSONArray arr = new JSONArray(response.data);
                        List<TeacherInfo> newData = new ArrayList<>();
                        if (arr != null) {
                            for (int i = 0; i < arr.length(); i++) {
                                newData.add(new TeacherInfo(arr.getJSONObject(i)));
                            }
                            // New items are appended after the existing ones, so rank numbering
                            // continues across pages.
                            addPage(newData);
                            notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The refresh indicator is ended in onFinish rather than in onResultOk, so
                        // ending it is not tied to a successful parse.
                        setRefreshDone();
                    }
                });
    }
}
