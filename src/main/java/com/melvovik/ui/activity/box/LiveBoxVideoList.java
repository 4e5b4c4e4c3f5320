package com.melvovik.ui.activity.box;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.common.adapter.BaseAdapter;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.adapter.decoration.DividerDecoration;
import com.melvovik.common.entity.BoxVideoDetail;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.ui.BaseFragment;
import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * The live box's videos; a tap plays one in VideoPlayActivity.
 */
public class LiveBoxVideoList extends BaseFragment {
    private LiveBoxCallback callback;
    private BaseAdapter<BoxVideoDetail, BaseHolder<BoxVideoDetail>> adapter;

    @Override
    public String getTitle() {
        return "视频列表";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (LiveBoxCallback) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new RecyclerView(getActivity());
    }

    @Override
    protected void initialize() {
        RecyclerView recyclerView = (RecyclerView) getView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        adapter = new BaseAdapter<BoxVideoDetail, BaseHolder<BoxVideoDetail>>(getActivity(), new ArrayList<BoxVideoDetail>()) {
            @Override
            public BaseHolder<BoxVideoDetail> onCreateViewHolder(ViewGroup parent, int viewType) {
                return new BaseHolder<BoxVideoDetail>(getInflater().inflate(R.layout.training_video_item, parent, false)) {
                    @Override
                    protected void onInit(BoxVideoDetail data) {
                        ((TextView) findViewById(R.id.tv_subject)).setText(data.subject);
                    }

                    @Override
                    public void onClick(View v) {
                        play(getData());
                    }
                };
            }
        };
        recyclerView.setAdapter(adapter);
        SRequest request = new SRequest(HttpInterface.BOX_VIDEO_LIST);
        request.put("box_id", callback.getBoxId());
        HttpManager.getInstance().postMobileApi(getActivity(), request, new HttpHandler(getActivity()) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                adapter.getData().clear();
                adapter.getData().addAll(JsonUtil.getArray(new JSONArray(response.data), BoxVideoDetail.class));
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void play(BoxVideoDetail video) {
        startActivity(new Intent(getActivity(), VideoPlayActivity.class)
                .putExtra(VideoPlayActivity.EXTRA_ID, video.video_url)
                .putExtra(VideoPlayActivity.EXTRA_TOKEN, video.pwd)
                .putExtra(VideoPlayActivity.EXTRA_SUBJECT, video.subject)
                .putExtra(VideoPlayActivity.EXTRA_BOX_TITLE, video.subject)
                .putExtra(VideoPlayActivity.EXTRA_BOX_SUMMARY, video.category));
    }
}
