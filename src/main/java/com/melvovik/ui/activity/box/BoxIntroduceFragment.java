/*
 * Fragment that shows a box's text description on a pull-to-refresh layout. The host activity
 * supplies the box id through LiveBoxCallback, captured on attach. The description is requested
 * once when the view is created, and again on each swipe. The spinner is stopped when each request
 * finishes.
 */
package com.melvovik.ui.activity.box;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.JsonUtil;
import com.melvovik.R;
import com.melvovik.common.entity.Box;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.ui.BaseFragment;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝盒简介
 */
public class BoxIntroduceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    
    LiveBoxCallback callback;
    TextView tv_content;
    private SwipeRefreshLayout swipeRefreshLayout;
    
    @Override
    public String getTitle() {
        return "宝盒简介";
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement LiveBoxCallback, or attaching throws
        // ClassCastException.
        callback = (LiveBoxCallback) activity;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.box_intro_fragment, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText("");
        // The layout's root view must itself be the SwipeRefreshLayout for this cast to hold.
        swipeRefreshLayout = (SwipeRefreshLayout) view;
        swipeRefreshLayout.setOnRefreshListener(this);
        // Triggers the first load immediately, with the spinner shown.
        onRefresh();
    }
    
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        // The id is read from the host on every refresh, so it always reflects the host's current
        // box.
        SRequest request = HttpInterface.getBoxDetail(1, callback.getBoxId(), "2", "");
        HttpManager.getInstance().postMobileApi(getActivity(), request,
                new HttpHandler(getActivity()) {
                    @Override
                    public void onResultOk(int statusCode, Header[] headers, Response response)
                            throws JSONException {
                        JSONObject obj = new JSONObject(response.data);
                        Box box = JsonUtil.get(obj.getJSONObject("info"),
                                Box.class);
                        // A null desc would be shown as the text "null" after the prefix, because
                        // of string concatenation.
                        tv_content.setText("简介：" + box.desc);
                    }
                    
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure, so the spinner never stays on.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }
}
