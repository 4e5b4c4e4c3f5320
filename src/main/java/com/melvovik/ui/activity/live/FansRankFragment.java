/*
 * Shows the fans ranking as a pull-to-refresh list. The adapter owns the refresh layout and the
 * loading. The fragment wires up the list and starts the first refresh once its view exists.
 */
package com.melvovik.ui.activity.live;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvovik.R;
import com.melvovik.common.adapter.decoration.DividerDecoration;
import com.melvovik.common.adapter.decoration.EmptyDecoration;
import com.melvovik.common.adapter.live.FansRankAdapter;

public class FansRankFragment extends BaseLiveFragment {

    private FansRankAdapter adapter;

    public static FansRankFragment newInstance() {
        FansRankFragment fragment = new FansRankFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is the SwipeRefreshLayout itself, and it is returned as the fragment's
        // view.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout
                .swipe_refresh, container, false);
        RecyclerView recyclerView = (RecyclerView) swipeRefreshLayout.findViewById(R.id.recyclerView);
        FragmentActivity activity = getActivity();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // The host activity is cast to Callback, so any activity that hosts this fragment must
        // implement it or creating the view throws ClassCastException.
        adapter = new FansRankAdapter(activity, (Callback) activity);
        // Handing the refresh layout to the adapter lets it react to pull gestures and control the
        // spinner.
        adapter.setSwipeRefreshLayout(swipeRefreshLayout);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration(Color.parseColor("#d0d0d0")));
        // When the list has no items, this decoration shows the no-fans message.
        recyclerView.addItemDecoration(new EmptyDecoration(activity, activity.getString(R.string.nofans)));
        return swipeRefreshLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter only exists after onCreateView, so the first load is started here rather
        // than earlier.
        adapter.onRefresh();
    }
}
