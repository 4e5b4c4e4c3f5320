/*
 * RecyclerView adapter for CommentInfo rows, inflating blog_comment_item. Each row shows the
 * commenter's nickname and avatar, the content rendered as HTML and the full formatted time. The
 * list is held by reference and is not copied.
 */
package com.melvovik.common.adapter.live;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvovik.R;
import com.melvovik.common.entity.CommentInfo;
import com.melvovik.common.utils.StringUtils;
import com.melvovik.common.viewHolder.BlogCommentHolder;

import java.util.List;

public class BlogCommentAdapter extends RecyclerView.Adapter<BlogCommentHolder> {
    private List<CommentInfo> list;

    public BlogCommentAdapter(
                       List<CommentInfo> list) {
        this.list=list;

    }
    //inflate view for viewHolder.
    @Override
    public BlogCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_comment_item, parent, false);
        return new BlogCommentHolder(itemView);
    }

    //连接holder to an ArrayList of data
    @Override
    public void onBindViewHolder(BlogCommentHolder holder, int position) {
        // getUserInfo must be non-null, because this line and the avatar load both dereference it.
        holder.mUserNameTv.setText(list.get(position).getUserInfo().getUnick());
        holder.mContentTv.displayWithHtml(list.get(position).getContent());
        // Seconds are scaled to milliseconds, as in BlogAdapter, but formatted with getFormTime
        // rather than the short form.
        holder.mTimeTv.setText(StringUtils.getFormTime(Long.parseLong(list.get(position).getTime()) * 1000));
        // Universal Image Loader loads the avatar asynchronously. When a recycled holder is
        // rebound, the new request replaces the previous one for the same ImageView.
        ImageLoader.getInstance().displayImage(list.get(position).getUserInfo().getUface(),holder.mImageIv);
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }
}
