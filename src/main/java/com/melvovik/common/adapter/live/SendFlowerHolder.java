/*
 * View holder for one send-flower row. It looks up its avatar, selection marker, rank, flower
 * count and name views once, and reports clicks through Callback with its current adapter
 * position.
 */
package com.melvovik.common.adapter.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.entity.TeacherRankBean;

public class SendFlowerHolder extends BaseHolder<TeacherRankBean.ListEntity> {

    public final ImageView iv_teacher_avatar;
    public final ImageView iv_selected;
    public final TextView tv_rank;
    public final TextView tv_flower;
    public final TextView tv_circleName;
    /**
     * Receives the click; SendFlowerAdapter passes itself here.
     */
    private final Callback callback;

    public SendFlowerHolder(View itemView, Callback callback) {
        super(itemView);
        this.callback = callback;
        iv_teacher_avatar = (ImageView) itemView.findViewById(R.id.iv_teacher_avatar);
        iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
        tv_rank = (TextView) itemView.findViewById(R.id.tv_rank);
        tv_flower = (TextView) itemView.findViewById(R.id.tv_flower);
        tv_circleName = (TextView) itemView.findViewById(R.id.tv_circleName);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition gives the row's current index even after earlier rows were inserted
        // or removed.
        callback.onSelect(getAdapterPosition());
    }

    /**
     * Implemented by SendFlowerAdapter, which moves the selection marker to the given position.
     */
    public interface Callback {
        void onSelect(int position);
    }
}
