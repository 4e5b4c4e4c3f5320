/*
 * RecyclerView adapter for BlogInfo rows that inflates blog_item and gives each BlogHolder the
 * shared click listener. Binding renders the title and description as HTML, formats the timestamp
 * and shows a scaled view count. The list is kept by reference, so callers who change it must
 * notify the adapter.
 */
package com.melvovik.common.adapter.live;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvovik.R;
import com.melvovik.common.entity.BlogInfo;
import com.melvovik.common.listener.MyItemClickListener;
import com.melvovik.common.utils.StringUtils;
import com.melvovik.common.viewHolder.BlogHolder;

import java.util.List;

public class BlogAdapter extends RecyclerView.Adapter<BlogHolder> {

    private List<BlogInfo> list;

    private MyItemClickListener mItemClickListener;


    public BlogAdapter(MyItemClickListener mItemOnClickListener,
                       List<BlogInfo> list) {

        this.mItemClickListener = mItemOnClickListener;
        this.list=list;

    }
    //inflate view for viewHolder.
    @Override
    public BlogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_item, parent, false);
        return new BlogHolder(itemView, mItemClickListener);
    }

    //连接holder to an ArrayList of data
    @Override
    public void onBindViewHolder(BlogHolder holder, int position) {
        holder.mTitleTv.setText(Html.fromHtml(list.get(position).getTitle()));
        holder.mDescTv.setText(Html.fromHtml(list.get(position).getDesc()));
        // getTime must be a decimal string of seconds. It is multiplied by 1000 to get
        // milliseconds, so 1500000000 becomes 1500000000000 before getShortFormTime formats it.
        holder.mTimeTv.setText(StringUtils.getShortFormTime(Long.parseLong(list.get(position).getTime()) * 1000));
        // getViewAmount must parse as an int, and the result is multiplied by 7 before display. A
        // stored amount of 12 is shown as 阅:84.
        holder.mNumberTv.setText("阅:"+Integer.parseInt(list.get(position).getViewAmount())*7);
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }
}
