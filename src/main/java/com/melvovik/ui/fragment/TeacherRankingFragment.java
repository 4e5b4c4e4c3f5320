/*
 * Shows a teacher ranking in a vertical list that refreshes from its adapter. The root
 * SwipeRefreshLayout is inflated once and reused across onCreateView calls, detached from any old
 * parent each time. Row actions either open a teacher's live page or open a vote dialog; voting
 * needs a logged-in user, and a successful vote reloads the ranking. A grid spacing decoration is
 * created but only the list divider is attached.
 */
package com.melvovik.ui.fragment;

import android.content.Intent;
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
import com.melvovik.AppDelegate;
import com.melvovik.R;
import com.melvovik.common.adapter.decoration.DividerDecoration;
import com.melvovik.common.adapter.other.TeacherRankingAdapter;
import com.melvovik.common.entity.TeacherInfo;
import com.melvovik.common.listener.MyItemClickListener;
import com.melvovik.common.listener.MyOnClickListener;
import com.melvovik.ui.BaseFragment;
import com.melvovik.ui.activity.LoginActivity;
import com.melvovik.ui.activity.live.LiveActivity;
import com.melvovik.ui.widget.DialogView;

import java.util.ArrayList;

public class TeacherRankingFragment extends BaseFragment {

    /**
     * Serves as both the returned root view and the marker that the view was already built.
     */
    private SwipeRefreshLayout  swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private TeacherRankingAdapter adapter;
    private DividerDecoration listDecoration;
    /**
     * Adds the same padding on every side of each item; it is removed rather than added here.
     */
    private RecyclerView.ItemDecoration gridDecoration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs whether a previous view exists and what it is attached to.
        SLog.debug("onCreateView->old view=" + swipeRefreshLayout + " and parent=" + (swipeRefreshLayout == null ? null : swipeRefreshLayout.getParent()));
        if (swipeRefreshLayout == null) {
            swipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.swipe_refresh, container, false);
            initView();
            initData();
        } else {
            // The reused view may still be attached to an old container; it must be detached
            // before it is returned, or adding it again throws.
            ViewParent parent = swipeRefreshLayout.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(swipeRefreshLayout);
            }
        }
        return swipeRefreshLayout;
    }

    private void initView() {
        //List里的分隔线，最后一行不画
        final int padding =getResources().getDimensionPixelSize(R.dimen.dimen_8px);
        // The position argument is a child index on screen, so it is converted to an adapter
        // position. With 5 items, the row at adapter index 4 gets no line.
        listDecoration = new DividerDecoration(0xFFD5D5D5) {
            @Override
            protected void drawLine(Canvas c, RecyclerView parent, RecyclerView.State state, int position) {
                RecyclerView.Adapter adapter = parent.getAdapter();
                View child = parent.getChildAt(position);
                int index = parent.getChildAdapterPosition(child);
                if (index < adapter.getItemCount() - 1) {
                    super.drawLine(c, parent, state, position);
                }
            }
        };
        //Grid里的间隔（水平，垂直）
        gridDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(padding, padding, padding, padding);
            }
        };


        swipeRefreshLayout.setColorSchemeColors(0xFFE5376B, 0x80E5376B);
        recyclerView = (RecyclerView) swipeRefreshLayout.findViewById(R.id.recyclerView);
        // Left padding is reduced by 3 and right padding increased by 3, so the total horizontal
        // padding stays twice `padding`.
        recyclerView.setPadding(padding - 3, padding, padding + 3, padding);

        adapter = new TeacherRankingAdapter(getActivity(),
                new ArrayList<TeacherInfo>(),
                new MyItemClickListener() {
                    @Override
                    public void onItemClick(View view, int postion) {
                        //直播
                        LiveActivity.start(getActivity(), adapter.getData().get(postion).getUid());
                    }
                },
                new MyItemClickListener() {
                    @Override
                    public void onItemClick(View view, int postion) {
                        //投票
                        if (AppDelegate.getInstance().isLogin()) {
                            final TeacherInfo mTeacherInfo = adapter.getData().get(postion);
                            // Ranks are one-based strings: the row at position 0 gets "1".
                            mTeacherInfo.setRanking(postion + 1 + "");
                            DialogView.showTeacherVoteDialog(getActivity(), mTeacherInfo,
                                    new MyOnClickListener.OnSuccessListener() {
                                        @Override
                                        public void onSuccess() {
                                            // After a successful vote, the spinner is shown and
                                            // the list reloads so counts and order update.
                                            swipeRefreshLayout.setRefreshing(true);
                                            adapter.onRefresh();
                                        }
                                    });
                        } else {
                            // Users who are not logged in are sent to the login screen instead of
                            // the vote dialog.
                            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                }
        );
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //默认先显示列表
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(listDecoration);
        recyclerView.removeItemDecoration(gridDecoration);
        // The adapter is given the refresh layout before it is attached to the list.
        adapter.setSwipeRefreshLayout(swipeRefreshLayout);
        recyclerView.setAdapter(adapter);

    }

    private void initData() {
        // Starts the first load with the spinner shown, but only when the adapter holds no rows.
        if (adapter != null && adapter.getData().size() == 0) {
            swipeRefreshLayout.setRefreshing(true);
            adapter.onRefresh();
        }
    }
}
