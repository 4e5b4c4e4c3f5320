/*
 * Keeps the name, teacher, ranking and avatar views of one fan row, found once by id so binding
 * code can fill them directly.
 */
package com.melvovik.common.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.common.adapter.BaseHolder;

public class FansHolder extends BaseHolder {

    public TextView mNameTv;
    public TextView mTeacherTv;
    public TextView mRankingTv;
    public ImageView mHeadPicIv;

    /**
     * A missing id leaves its field null, so the layout must define all four.
     */
    public FansHolder(View rootView) {
        super(rootView);
        mNameTv = (TextView) rootView.findViewById(R.id.tv_name);
        mTeacherTv = (TextView) rootView.findViewById(R.id.tv_teacher);
        mRankingTv = (TextView) rootView.findViewById(R.id.tv_ranking);
        mHeadPicIv = (ImageView) rootView.findViewById(R.id.avatarImage);
    }
}
