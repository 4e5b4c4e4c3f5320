/*
 * Binds a caller-owned list of MessageInfo to notice rows. It works like the message list, but
 * uses the notice layout and the full time format. Clicks go to the shared item listener, and the
 * caller must notify the adapter after changing the list.
 */
package com.melvovik.common.adapter.other;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvovik.R;
import com.melvovik.common.entity.MessageInfo;
import com.melvovik.common.listener.MyItemClickListener;
import com.melvovik.common.utils.StringUtils;
import com.melvovik.common.viewHolder.MessageHolder;

import java.util.List;

/**
 * 此类描述的是： 公告的数据源
 */
public class NoticeAdapter extends RecyclerView.Adapter<MessageHolder> {
    private MyItemClickListener mItemClickListener;
    private List<MessageInfo> list;

    public NoticeAdapter(MyItemClickListener mItemClickListener, List<MessageInfo> list) {
        this.mItemClickListener = mItemClickListener;
        this.list = list;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notice_item, parent, false); //Inflating the layout
        // All holders share one click listener.
        return new MessageHolder(itemView, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        // Notice text is parsed as HTML, so markup is rendered.
        holder.mContentTv.setText(Html.fromHtml(list.get(position).getMsgContent()));
        // msgTime is in seconds and is scaled to milliseconds before formatting. A non-numeric
        // string throws NumberFormatException.
        holder.mTimeTv.setText(StringUtils.getFormTime(Long.parseLong(list.get(position).getMsgTime())*1000));
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list on each call.
        return list.size();
    }
}
