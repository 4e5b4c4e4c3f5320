/*
 * Adapter for the teacher grid. It inflates each cell from item_live_grid and passes the
 * showIsLive flag to every holder before the base class binds the Live item.
 */
package com.melvovik.common.adapter.live;

import android.content.Context;
import android.view.ViewGroup;

import com.melvovik.R;
import com.melvovik.common.adapter.BaseAdapter;
import com.melvovik.common.entity.Live;

import java.util.ArrayList;

/**
 * Teachers as grid cells; showIsLive decides whether live teachers are marked.
 */
public class LiveAdapter extends BaseAdapter<Live, LiveHolder> {
    /**
     * Starts true; changing it through showIsLive rebinds all cells.
     */
    private boolean showIsLive = true;

    public LiveAdapter(Context context, ArrayList<Live> data) {
        super(context, data);
    }

    public void showIsLive(boolean showIsLive) {
        this.showIsLive = showIsLive;
        notifyDataSetChanged();
    }

    @Override
    public LiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LiveHolder(getInflater().inflate(R.layout.item_live_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(LiveHolder holder, int position) {
        // Must be set before super binds, because setData calls onInit, which renders the cell and
        // may read the flag.
        holder.setShowIsLive(showIsLive);
        super.onBindViewHolder(holder, position);
    }
}
