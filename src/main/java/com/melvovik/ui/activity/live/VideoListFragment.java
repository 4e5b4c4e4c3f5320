package com.melvovik.ui.activity.live;

import android.app.Activity;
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
import com.melvovik.common.entity.Recording;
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
 * The circle's recorded lives; a tap hands the recording to the host.
 */
public class VideoListFragment extends BaseFragment {

    public interface Callback extends BaseLiveFragment.Callback {
        void onOpenVod(Recording recording);
    }

    private Callback callback;
    private BaseAdapter<Recording, BaseHolder<Recording>> adapter;

    public static VideoListFragment newInstance() {
        return new VideoListFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (Callback) activity;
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
        adapter = new BaseAdapter<Recording, BaseHolder<Recording>>(getActivity(), new ArrayList<Recording>()) {
            @Override
            public BaseHolder<Recording> onCreateViewHolder(ViewGroup parent, int viewType) {
                return new BaseHolder<Recording>(getInflater().inflate(R.layout.training_video_item, parent, false)) {
                    @Override
                    protected void onInit(Recording data) {
                        ((TextView) findViewById(R.id.tv_subject)).setText(data.subject);
                    }

                    @Override
                    public void onClick(View v) {
                        callback.onOpenVod(getData());
                    }
                };
            }
        };
        recyclerView.setAdapter(adapter);
        SRequest request = new SRequest(HttpInterface.RECORDING_LIST);
        request.put("quanzhu_id", callback.getCircleParams().quanzhu_id);
        HttpManager.getInstance().postMobileApi(getActivity(), request, new HttpHandler(getActivity()) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                adapter.getData().clear();
                adapter.getData().addAll(JsonUtil.getArray(new JSONArray(response.data), Recording.class));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
