/*
 * Fills a full-screen RecyclerView with the user's boxes. onCreate installs an empty
 * MyBoxListAdapter and posts MY_BOX_LIST once. On success it replaces the adapter's data with the
 * Box objects parsed from the response array.
 */
package com.melvovik.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melvovik.common.adapter.box.MyBoxListAdapter;
import com.melvovik.common.adapter.decoration.DividerDecoration;
import com.melvovik.common.entity.Box;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * 我的宝盒: the boxes the user bought; a tap enters one.
 */
public class MyBoxActivity extends SecondActivity {
    private MyBoxListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is stored now and shown when setContentView makes SecondActivity add its title
        // bar.
        setTitle("我的宝盒");
        RecyclerView recyclerView = new RecyclerView(this);
        setContentView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this));
        adapter = new MyBoxListAdapter(this, new ArrayList<Box>());
        recyclerView.setAdapter(adapter);
        HttpManager.getInstance().postMobileApi(this, new SRequest(HttpInterface.MY_BOX_LIST), new HttpHandler(this) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                // Clearing first makes the list hold exactly the server's answer, never a mix with
                // older rows. response.data must be a JSON array, or parsing throws JSONException.
                adapter.getData().clear();
                adapter.getData().addAll(JsonUtil.getArray(new JSONArray(response.data), Box.class));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
