/*
 * Holds the views of one blog comment row, found once by id when the holder is made. Binding code
 * can then set the user name, content, time and image without looking them up again.
 */
package com.melvovik.common.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.ui.widget.ChatTextView;

public class BlogCommentHolder extends RecyclerView.ViewHolder {

    public TextView mUserNameTv;
    public ChatTextView mContentTv;
    public TextView mTimeTv;
    public ImageView mImageIv;

    /**
     * rootView must contain all four ids; findViewById returns null for a missing id, and that
     * field stays null.
     */
    public BlogCommentHolder(View rootView) {
        super(rootView);

        mUserNameTv = (TextView) rootView.findViewById(R.id.tv_userName);
        mContentTv = (ChatTextView) rootView.findViewById(R.id.tv_content);
        mTimeTv = (TextView) rootView.findViewById(R.id.tv_time);
        mImageIv = (ImageView) rootView.findViewById(R.id.iv_img);
    }
}
