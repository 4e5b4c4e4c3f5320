/*
 * Base for lists of titled rows loaded from the server; a subclass supplies the request, the item
 * class, the title of an item and what a tap does. onCreateView gives a bare RecyclerView, and
 * initialize builds its adapter, then posts the request once. The answer's data is parsed as a
 * JSON array of the item class and replaces the rows. Each row shows getItemTitle in the row
 * layout and calls onOpen with its item when clicked.
 */
package com.melvovik.ui.fragment;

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
import com.melvovik.common.http.HttpHandler;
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
 * A list of titled items, loaded once from the server; a tap opens one.
 */
public abstract class TitleListFragment<T> extends BaseFragment {
    private BaseAdapter<T, BaseHolder<T>> adapter;

    protected abstract SRequest getRequest();

    protected abstract Class<T> getItemClass();

    protected abstract String getItemTitle(T item);

    protected abstract void onOpen(T item);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is the list itself, with no layout file, which is why initialize can cast
        // getView directly.
        return new RecyclerView(getActivity());
    }

    @Override
    protected void initialize() {
        RecyclerView recyclerView = (RecyclerView) getView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        adapter = new BaseAdapter<T, BaseHolder<T>>(getActivity(), new ArrayList<T>()) {
            @Override
            public BaseHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
                return new BaseHolder<T>(getInflater().inflate(R.layout.training_video_item, parent, false)) {
                    @Override
                    protected void onInit(T data) {
                        ((TextView) findViewById(R.id.tv_subject)).setText(getItemTitle(data));
                    }

                    @Override
                    public void onClick(View v) {
                        // Opens the item the holder currently holds, the same one onInit titled
                        // the row with.
                        onOpen(getData());
                    }
                };
            }
        };
        recyclerView.setAdapter(adapter);
        // The subclass builds the request at load time, so any values it reads, such as ids from
        // the host, must be ready by initialize.
        HttpManager.getInstance().postMobileApi(getActivity(), getRequest(), new HttpHandler(getActivity()) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                // Clearing first makes the answer replace the rows rather than add to them.
                adapter.getData().clear();
                // response.data must be JSON array text; each element is mapped to the class from
                // getItemClass, and a parse error throws JSONException out of onResultOk.
                adapter.getData().addAll(JsonUtil.getArray(new JSONArray(response.data), getItemClass()));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
