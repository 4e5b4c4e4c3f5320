/*
 * Lists the boxes of one group of a circle. start puts the circle's params and the group code into
 * the intent, and onCreate reads them back, titles the screen by group and hands the group and
 * this screen to the adapter. This screen serves as the callback, and its getCircleParams returns
 * the params read from the intent.
 */
package com.melvovik.ui.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melvovik.R;
import com.melvovik.common.adapter.box.BoxAdapter_FreeGroup;
import com.melvovik.common.adapter.chat.CircleParams;
import com.melvovik.ui.activity.SecondActivity;

/**
 * All boxes of one group of a circle, paged.
 */
public class MelvovikBoxListActivity extends SecondActivity implements BaseLiveFragment.Callback {
    public static final String EXTRA_CIRCLE_PARAMS = "circle_params";
    public static final String EXTRA_FREE_GROUP = "free_group";
    private CircleParams circleParams;

    public static void start(Context context, CircleParams circleParams, String free_group) {
        context.startActivity(new Intent(context, MelvovikBoxListActivity.class)
                .putExtra(EXTRA_CIRCLE_PARAMS, circleParams).putExtra(EXTRA_FREE_GROUP, free_group));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        circleParams = getIntent().getParcelableExtra(EXTRA_CIRCLE_PARAMS);
        String freeGroup = getIntent().getStringExtra(EXTRA_FREE_GROUP);
        // Group "1" gives the iron box title, "2" the gold box, and any other value, null
        // included, the public box; equals is called on the literal, so a null group does not
        // throw.
        setTitle("1".equals(freeGroup) ? getString(R.string.iron_box) : "2".equals(freeGroup) ? getString(R.string.gold_box) : getString(R.string.public_box));
        setContentView(R.layout.swipe_refresh);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The screen is passed as the callback, so the adapter gets the circle's params through
        // getCircleParams.
        BoxAdapter_FreeGroup adapter = new BoxAdapter_FreeGroup(this, this, freeGroup);
        recyclerView.setAdapter(adapter);
        adapter.setSwipeRefreshLayout((SwipeRefreshLayout) findViewById(R.id.swipeRefresh));
    }

    @Override
    public CircleParams getCircleParams() {
        return circleParams;
    }
}
