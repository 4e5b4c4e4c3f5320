/*
 * Binds a caller-owned list of MessageInfo to message rows. The list is kept by reference, so the
 * caller must notify the adapter after changing it. Each row shows HTML-formatted content and a
 * short relative time, and clicks go to the shared item listener.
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
 * 此类描述的是： 消息界面的数据源
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
    private MyItemClickListener mItemClickListener;
    private List<MessageInfo> list;

    public MessageAdapter(MyItemClickListener mItemClickListener, List<MessageInfo> list) {
        this.mItemClickListener = mItemClickListener;
        this.list = list;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.msg_item, parent, false); //Inflating the layout
        // Every holder gets the same listener, which handles item clicks.
        return new MessageHolder(itemView, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        // The content is parsed as HTML, so markup in the message is rendered rather than shown as
        // text.
        holder.mContentTv.setText(Html.fromHtml(list.get(position).getMsgContent()));
        // msgTime holds seconds as a string and is scaled to milliseconds, e.g. "1500000000"
        // becomes 1500000000000. A non-numeric value throws NumberFormatException.
        holder.mTimeTv.setText(StringUtils.getShortFormTime(Long.parseLong(list.get(position).getMsgTime()) * 1000));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
