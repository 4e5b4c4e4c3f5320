/*
 * Binds one Live entry into a cell: the constructor finds the avatar, name and live-mark views
 * once, onInit fills them on each bind, and onClick starts LiveActivity with the bound entry's
 * uid. The live mark depends on both the per-holder showIsLive switch and the entry's live flag.
 */
package com.melvovik.common.adapter.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.entity.Live;
import com.melvovik.common.utils.ImageOptions;
import com.melvovik.ui.activity.live.LiveActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A teacher's grid cell: avatar, nickname and a mark while live; a tap opens the live room.
 */
public class LiveHolder extends BaseHolder<Live> {
    private final ImageView avatar;
    private final TextView name;
    private final View liveMark;
    private boolean showIsLive = true;

    public LiveHolder(View itemView) {
        super(itemView);
        avatar = (ImageView) findViewById(R.id.iv_avatar);
        name = (TextView) findViewById(R.id.tv_name);
        liveMark = findViewById(R.id.tv_live);
    }

    /**
     * Read only in onInit, so a change shows at the next bind, not on the cell already drawn.
     */
    public void setShowIsLive(boolean showIsLive) {
        this.showIsLive = showIsLive;
    }

    @Override
    protected void onInit(Live data) {
        name.setText(data.unick);
        liveMark.setVisibility(showIsLive && data.live ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().displayImage(data.uface, avatar, ImageOptions.getRoundCorner(5));
    }

    @Override
    public void onClick(View v) {
        if (getData() != null) {
            LiveActivity.start(itemView.getContext(), getData().uid);
        }
    }
}
