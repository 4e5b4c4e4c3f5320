/*
 * Shows TrainingCenterInfoBean entries as cells built from training_video_item by an anonymous
 * BaseHolder that displays only the subject. Every view type gets this same layout, and a tap
 * reaches whatever listener the adapter held when that cell was created.
 */
package com.melvovik.common.adapter.video;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.common.adapter.BaseAdapter;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.entity.TrainingCenterInfoBean;

import java.util.ArrayList;

/**
 * The training centre's courses as grid cells; a tap goes to the listener.
 */
public class TrainingVideoAdapter extends BaseAdapter<TrainingCenterInfoBean, BaseHolder<TrainingCenterInfoBean>> {
    private BaseHolder.OnItemListener listener;

    public TrainingVideoAdapter(Context context, ArrayList<TrainingCenterInfoBean> data) {
        super(context, data);
    }

    public void setListener(BaseHolder.OnItemListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseHolder<TrainingCenterInfoBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder<TrainingCenterInfoBean> holder = new BaseHolder<TrainingCenterInfoBean>(getInflater().inflate(R.layout.training_video_item, parent, false)) {
            @Override
            protected void onInit(TrainingCenterInfoBean data) {
                ((TextView) findViewById(R.id.tv_subject)).setText(data.getSubject());
            }
        };
        // Handed over at creation only, so setListener must come before the cells are first built;
        // holders made earlier keep the listener they had.
        holder.setListener(listener);
        return holder;
    }
}
