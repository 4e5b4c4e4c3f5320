/*
 * Single-choice list of teacher rank entries. Each SendFlowerHolder reports clicks back through
 * onSelect, and the adapter keeps the chosen index in selectedPosition. A row shows its marker
 * only while its position equals that index.
 */
package com.melvovik.common.adapter.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvovik.R;
import com.melvovik.common.adapter.BaseAdapter;
import com.melvovik.common.entity.TeacherRankBean;
import com.melvovik.common.utils.ImageOptions;

import java.util.List;

public class SendFlowerAdapter extends BaseAdapter<TeacherRankBean.ListEntity, SendFlowerHolder> implements SendFlowerHolder.Callback {

    /**
     * -1 means nothing is selected yet. Callers of getSelectedPosition must handle that value
     * before indexing the data.
     */
    private int selectedPosition = -1;

    public SendFlowerAdapter(Context context, List<TeacherRankBean.ListEntity> data) {
        super(context, data);
    }

    @Override
    public SendFlowerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View inflate = getInflater().inflate(R.layout.send_flower_item, parent, false);
        return new SendFlowerHolder(inflate, this);
    }

    @Override
    public void onBindViewHolder(SendFlowerHolder holder, int position) {
        TeacherRankBean.ListEntity listEntity = getData().get(position);
        holder.tv_rank.setText(String.valueOf(position + 1));
        // The amount is formatted through the s_duo string resource.
        holder.tv_flower.setText(getString(R.string.s_duo, listEntity.getAmount()));
        holder.tv_circleName.setText(listEntity.getUnick());
        // INVISIBLE keeps the marker's space, so rows do not shift when the selection moves.
        holder.iv_selected.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
        ImageLoader.getInstance().displayImage(listEntity.getUface(), holder.iv_teacher_avatar, ImageOptions.getStandard());
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onSelect(int position) {
        // The old row is refreshed first to hide its marker, then the index is updated and the new
        // row is refreshed to show its marker. Selecting the same row again leaves it selected.
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }
}
