/*
 * Binds a CircleMaster to a recommendation row through data binding, and keeps it so that a click
 * opens that master's live page.
 */
package com.melvovik.common.adapter.other;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

import com.melvovik.BR;
import com.melvovik.R;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.entity.CircleMaster;
import com.melvovik.ui.activity.live.LiveActivity;

public class RecommendHolder extends BaseHolder<CircleMaster> {

    public ImageView avatarImage;
    private CircleMaster circleMaster;
    private final ViewDataBinding binding;

    public RecommendHolder(View itemView) {
        super(itemView);
        avatarImage = (ImageView) itemView.findViewById(R.id.avatarImage);
        // The binding is created once per holder and updated through setCircleMaster.
        binding = DataBindingUtil.bind(itemView);
    }

    public void setCircleMaster(CircleMaster circleMaster) {
        this.circleMaster = circleMaster;
        // Setting the binding variable refreshes the bound layout fields. Storing the master is
        // what enables the click.
        binding.setVariable(BR.circleMaster, circleMaster);
    }

    @Override
    public void onClick(View v) {
        // A click before setCircleMaster has been called does nothing.
        if (circleMaster != null) {
            Context context = itemView.getContext();

            /** 直播--加载页面 */
            LiveActivity.start(context,circleMaster.uid);
        }
    }
}
