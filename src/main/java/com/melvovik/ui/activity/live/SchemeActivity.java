/*
 * Shows a refreshable list whose content type comes from the EXTRA_TYPE intent extra. That type
 * selects the screen title from R.array.schemeArray and is passed on to SchemeAdapter. A toolbar
 * button switches between a one-column list and a two-column grid. On each switch the layout
 * manager and the adapter's item view type change together, so the items always match the column
 * count.
 */
package com.melvovik.ui.activity.live;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvovik.R;
import com.melvovik.common.adapter.decoration.DividerDecoration;
import com.melvovik.common.adapter.other.SchemeAdapter;
import com.melvovik.ui.activity.SecondActivity;

import java.util.ArrayList;

public class SchemeActivity extends SecondActivity {

    public static final String EXTRA_TYPE = "extra_type";
    /**
     * The values are 1-based: the title lookup subtracts 1, so a value below 1 or past the array's
     * length throws ArrayIndexOutOfBoundsException.
     */
    public static final int TYPE_DUANXIAN = 1, TYPE_ZHONGXIAN = 2, TYPE_JBM = 3, TYPE_GZQH = 4;

    SchemeAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private int padding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        padding = getResources().getDimensionPixelSize(R.dimen.dimen_8px);
        recyclerView = (RecyclerView) swipeRefreshLayout.findViewById(R.id.recyclerView);
        // The left padding is 3px smaller and the right 3px larger than the base; for example, a
        // base of 8 gives left 5, top 8, right 11 and bottom 8.
        recyclerView.setPadding(padding - 3, padding, padding + 3, padding);

        // Defaults to TYPE_DUANXIAN when the extra is missing.
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_DUANXIAN);
        setTitle(getResources().getStringArray(R.array.schemeArray)[type - 1]);

        adapter = new SchemeAdapter(this, new ArrayList<>(), type);
        // 1 = list items, 2 = grid items
        adapter.setItemViewType(1);

        // Both managers are built once and reused, so the click handler can tell the current mode
        // by comparing references.
        linearLayoutManager = new LinearLayoutManager(this);
        gridLayoutManager = new GridLayoutManager(this, 2);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerDecoration(0xFFD5D5D5));
        // Adds the base padding on all four sides of every item, on top of the divider decoration.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(padding, padding, padding, padding);
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.setSwipeRefreshLayout(swipeRefreshLayout);
        // Starts the first load at once instead of waiting for a pull gesture.
        adapter.onRefresh();

        findViewById(R.id.iv_switch_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid manager goes with view type 2 and the linear manager with view type 1;
                // each branch sets both so they never disagree.
                if (recyclerView.getLayoutManager() == linearLayoutManager) {
                    recyclerView.setLayoutManager(gridLayoutManager);
                    adapter.setItemViewType(2);
                } else {
                    recyclerView.setLayoutManager(linearLayoutManager);
                    adapter.setItemViewType(1);
                }
            }
        });
    }
}
