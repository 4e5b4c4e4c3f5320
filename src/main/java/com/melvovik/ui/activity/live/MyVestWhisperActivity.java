/*
 * Shows a swipe-to-refresh list driven by MyVestWhisperAdapter, which receives the intent's
 * CircleParams and the refresh layout.
 */
package com.melvovik.ui.activity.live;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melvovik.R;
import com.melvovik.common.adapter.chat.CircleParams;
import com.melvovik.common.adapter.other.MyVestWhisperAdapter;
import com.melvovik.ui.activity.SecondActivity;

import java.util.ArrayList;

public class MyVestWhisperActivity extends SecondActivity {

    public static final String EXTRA_CIRCLE_PARAMS = "PARAMS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_refresh);

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Null when the "PARAMS" extra is absent; it goes to the adapter as it is.
        CircleParams circleParams = getIntent().getParcelableExtra(EXTRA_CIRCLE_PARAMS);

        // The adapter starts with an empty list; this class loads nothing itself, so filling the
        // list is left to the adapter and its refresh layout.
        MyVestWhisperAdapter adapter = new MyVestWhisperAdapter(this, new ArrayList<>(), circleParams);
        adapter.setSwipeRefreshLayout(swipeRefreshLayout);
        recyclerView.setAdapter(adapter);
    }
}
