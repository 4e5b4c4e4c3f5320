/*
 * Holds one teacher row's name, lead, vote, ranking, avatar and layout views. It sends clicks to
 * one of two listeners: taps on the teacher layout go to the first and taps on the vote text go to
 * the second. Each listener gets the clicked view and the adapter position. The holder is its own
 * click listener for both views and decides which callback to use by comparing references.
 */
package com.melvovik.common.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.listener.MyItemClickListener;

public class TeacherHolder extends BaseHolder implements View.OnClickListener {

    public TextView mNameTv;
    public TextView mLeadTv;
    public TextView mVoteTv;
    public TextView mRankingTv;
    public ImageView mHeadPicIv;
    public RelativeLayout mTeacherLayout;

    private MyItemClickListener mTeacherListener;
    private MyItemClickListener mVoteListener;

    /**
     * teacherListener handles clicks on the rl_teacher layout and voteListener handles clicks on
     * the vote text. Both receive the adapter position.
     */
    public TeacherHolder(View rootView, MyItemClickListener teacherListener, MyItemClickListener voteListener) {
        super(rootView);
        mNameTv = (TextView) rootView.findViewById(R.id.tv_name);
        mLeadTv = (TextView) rootView.findViewById(R.id.tv_lead);
        mVoteTv = (TextView) rootView.findViewById(R.id.tv_vote);
        mRankingTv = (TextView) rootView.findViewById(R.id.tv_ranking);
        mHeadPicIv = (ImageView) rootView.findViewById(R.id.avatarImage);
        mTeacherLayout = (RelativeLayout) rootView.findViewById(R.id.rl_teacher);
        mTeacherListener = teacherListener;
        mVoteListener = voteListener;
        // Both views share this holder as their listener, so onClick must tell them apart.
        mTeacherLayout.setOnClickListener(this);
        mVoteTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Comparing references works because only these two views were given this listener, and no
        // other view reaches onClick.
        if (v == mTeacherLayout) {
            // The listener is called with no null check, so both listeners passed to the
            // constructor must be non-null.
            mTeacherListener.onItemClick(v, getAdapterPosition());
        } else if (v == mVoteTv) {
            mVoteListener.onItemClick(v, getAdapterPosition());
        }
    }
}
