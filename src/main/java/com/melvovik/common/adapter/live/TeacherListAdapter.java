/*
 * LoadMoreAdapter for Live items laid out with item_live_grid. It creates a LiveHolder for each
 * row and passes each item to the holder through setData.
 */
package com.melvovik.common.adapter.live;

import android.content.Context;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melvovik.R;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.adapter.LoadMoreAdapter;
import com.melvovik.common.entity.Live;
import com.melvovik.common.utils.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class TeacherListAdapter extends LoadMoreAdapter<Live> {
    private boolean showIsLive = false;
    DisplayImageOptions options = ImageOptions.getRoundCorner(5);

    /**
     * Starts with an empty list, to be filled later through getData.
     */
    public TeacherListAdapter(Context context) {
        super(context, new ArrayList<Live>());
    }

    public TeacherListAdapter(Context context, List<Live> data) {
        super(context, data);
    }

    @Override
    public BaseHolder<Live> onCreateHolder(ViewGroup parent, int viewType) {
        return new LiveHolder(getInflater().inflate(R.layout.item_live_grid, parent, false));
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onBindHolder(BaseHolder holder, int position) {
        Live live = getData().get(position);
        // setData receives the raw Live item, so drawing the row is left to LiveHolder.
        holder.setData(live);
    }

    @Override
    public void onRefresh() {

    }
}
