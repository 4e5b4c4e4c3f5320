/*
 * Holds one tab's RecommendAdapter. The adapter is created in onCreate from the dataType argument,
 * so it exists before any view. initialize then binds it to a RecyclerView inside a
 * SwipeRefreshLayout. The list starts with a linear layout, and animateToggle swaps between that
 * and a two-span grid manager, telling the adapter the matching item view type. loadDataIfEmpty
 * and reloadData drive loading through the adapter's onRefresh and show the refresh spinner once
 * the view exists.
 */
package com.melvovik.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.melvovik.R;
import com.melvovik.common.adapter.other.RecommendAdapter;
import com.melvovik.common.entity.CircleMaster;
import com.melvovik.ui.BaseFragment;

import java.util.ArrayList;

/**
 * One home tab: the circle masters of its data type (1 to 3, or 4 for the visited rooms), as a
 * list or a two-column grid.
 */
public class MainListFragment extends BaseFragment {
    private RecommendAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager listManager;
    private GridLayoutManager gridManager;

    /**
     * The data type travels in the arguments, so it is still there when the system recreates the
     * fragment.
     */
    public static MainListFragment newInstance(int dataType) {
        MainListFragment fragment = new MainListFragment();
        Bundle args = new Bundle();
        args.putInt("dataType", dataType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the arguments or the key are missing, the data type falls back to 1.
        int dataType = getArguments() == null ? 1 : getArguments().getInt("dataType", 1);
        adapter = new RecommendAdapter(getActivity(), new ArrayList<CircleMaster>(), dataType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.swipe_refresh, container, false);
    }

    @Override
    protected void initialize() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        listManager = new LinearLayoutManager(getActivity());
        gridManager = new GridLayoutManager(getActivity(), 2);
        // With two spans, each data row takes one span, so rows sit two to a line. The position
        // equal to getCount, one past the last data item, takes both spans.
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer row takes the whole width.
                return position == adapter.getCount() ? 2 : 1;
            }
        });
        // The list layout is the starting state, and animateToggle detects it by comparing manager
        // identity.
        recyclerView.setLayoutManager(listManager);
        recyclerView.setAdapter(adapter);
        adapter.setSwipeRefreshLayout(swipeRefreshLayout);
    }

    public RecommendAdapter getAdapter() {
        return adapter;
    }

    /**
     * Switches between list and grid, fading the list in.
     */
    public void animateToggle() {
        // Before initialize has run there is no view to switch.
        if (recyclerView == null) {
            return;
        }
        // The managers are compared by identity: a list manager now means the switch goes to the
        // grid. The grid is paired with view type 2 and the list with 1.
        boolean toGrid = recyclerView.getLayoutManager() == listManager;
        recyclerView.setLayoutManager(toGrid ? gridManager : listManager);
        adapter.setItemViewType(toGrid ? 2 : 1);
        AlphaAnimation fade = new AlphaAnimation(0, 1);
        fade.setDuration(300);
        recyclerView.startAnimation(fade);
    }

    public void loadDataIfEmpty() {
        if (adapter.getCount() == 0) {
            reloadData();
        }
    }

    public void reloadData() {
        // The spinner is shown only once the view exists. The adapter refresh runs either way, so
        // data can load before the view is built.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        adapter.onRefresh();
    }
}
