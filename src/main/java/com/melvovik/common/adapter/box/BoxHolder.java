/*
 * A row holder for one Box. It looks up the icon, name and date views once, so the binding code
 * can fill them in.
 */
package com.melvovik.common.adapter.box;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.entity.Box;

/**
 * One of the user's boxes: its kind's icon, name and date bought.
 */
public class BoxHolder extends BaseHolder<Box> {
    public final ImageView icon;
    public final TextView text;
    public final TextView time;

    /**
     * The row layout must contain iv_icon, tv_box_name and tv_date, or these fields end up null.
     */
    public BoxHolder(View itemView) {
        super(itemView);
        icon = (ImageView) findViewById(R.id.iv_icon);
        text = (TextView) findViewById(R.id.tv_box_name);
        time = (TextView) findViewById(R.id.tv_date);
    }
}
