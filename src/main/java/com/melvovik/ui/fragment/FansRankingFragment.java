/*
 * Shows a fans ranking list in a RecyclerView inside a SwipeRefreshLayout; the whole view is built
 * once and reused across onCreateView calls. On first creation it inflates the layout, sets up the
 * list with a divider and, if the adapter has no data, starts a refresh through adapter.onRefresh.
 * Later calls detach the cached layout from its old parent and return it as is. The adapter
 * receives the SwipeRefreshLayout, so loading and ending the refresh indicator are handled there.
 */
package com.melvovik.ui.fragment;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.sp.lib.common.util.SLog;
import com.melvovik.R;
import com.melvovik.common.adapter.decoration.DividerDecoration;
import com.melvovik.common.adapter.other.FansRankingAdapter;
import com.melvovik.ui.BaseFragment;

import java.util.ArrayList;

public class FansRankingFragment extends BaseFragment {

    /**
     * The cached root; if it is non-null, the view and adapter have already been built.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private LinearLayoutManager linearLayoutManager;
    private DividerDecoration listDecoration;
    private RecyclerView.ItemDecoration gridDecoration;

    private FansRankingAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SLog.debug("onCreateView->old view=" + swipeRefreshLayout + " and parent=" + (swipeRefreshLayout == null ? null : swipeRefreshLayout.getParent()));
        if (swipeRefreshLayout == null) {
            swipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.swipe_refresh, container, false);
            initView();
            initData();
        } else {
            // A view can have only one parent, and adding it to a new container while it still has
            // one throws IllegalStateException, so it is removed from the old one first.
            ViewParent parent = swipeRefreshLayout.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(swipeRefreshLayout);
            }
        }
        return swipeRefreshLayout;
    }

    private void initView() {
        int padding = getResources().getDimensionPixelSize(R.dimen.dimen_8px);
        // Draws the divider only when the row is not the last adapter item: with 10 items, rows 0
        // to 8 get a line and row 9 does not.
        listDecoration = new DividerDecoration(0xFFD5D5D5) {
            @Override
            protected void drawLine(Canvas c, RecyclerView parent, RecyclerView.State state, int position) {
                View child = parent.getChildAt(position);
                int adapterPosition = parent.getChildAdapterPosition(child);
                if (adapterPosition < parent.getAdapter().getItemCount() - 1) {
                    super.drawLine(c, parent, state, position);
                }
            }
        };
        gridDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(padding, padding, padding, padding);
            }
        };

        swipeRefreshLayout.setColorSchemeColors(0xFFE5376B, 0x80E5376B);
        recyclerView = (RecyclerView) swipeRefreshLayout.findViewById(R.id.recyclerView);
        // Left padding is 3 px less and right padding 3 px more than the 8px dimension; top and
        // bottom use it unchanged.
        recyclerView.setPadding(padding - 3, padding, padding + 3, padding);
        adapter = new FansRankingAdapter(getActivity(), new ArrayList<>());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(listDecoration);
        recyclerView.removeItemDecoration(gridDecoration);
        // Passing the layout lets the adapter control the refresh indicator.
        adapter.setSwipeRefreshLayout(swipeRefreshLayout);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        // Starts loading only when the adapter has no data; the indicator is shown before
        // onRefresh runs.
        if (adapter != null && adapter.getData().size() == 0) {
            swipeRefreshLayout.setRefreshing(true);
            adapter.onRefresh();
        }
    }
}
