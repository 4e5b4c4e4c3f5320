/*
 * Lists boxes with their name, a group icon and a formatted add time. Each holder reports clicks
 * back through setListener(this), and onClick opens the live-box screen for type "2" and the
 * text-box screen otherwise.
 */
package com.melvovik.common.adapter.box;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melvovik.R;
import com.melvovik.common.adapter.BaseAdapter;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.entity.Box;
import com.melvovik.ui.activity.box.LiveBoxActivity;
import com.melvovik.ui.activity.box.TextBoxActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyBoxListAdapter extends BaseAdapter<Box, BoxHolder> implements BaseHolder.OnItemListener {

    public MyBoxListAdapter(Context context, List<Box> data) {
        super(context, data);
    }

    @Override
    public BoxHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = getInflater().inflate(R.layout.box_list_item, parent, false);
        BoxHolder boxHolder = new BoxHolder(itemView);
        boxHolder.setListener(this);
        return boxHolder;
    }

    @Override
    public void onBindViewHolder(BoxHolder holder, int position) {
        Box box = getData().get(position);
        holder.text.setText(box.name);
        setBoxIcon(holder, box);
        // add_time is taken as seconds since the epoch and scaled to milliseconds: "1500000000"
        // becomes 1500000000000. Long.decode also reads 0x and leading-zero forms as hex and
        // octal, and throws on null or non-numeric text.
        Date date = new Date(Long.decode(box.add_time) * 1000);
        // Formatted in the device's default locale and time zone.
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date));
    }

    protected void setBoxIcon(BoxHolder holder, Box box) {
        // Switching on a String throws NullPointerException when free_group is null; values other
        // than "1" to "3" leave the icon as it was.
        switch (box.free_group) {
            case "1":
                holder.icon.setImageResource(R.drawable.iron_box_o);
                break;
            case "2":
                holder.icon.setImageResource(R.drawable.gold_box_o);
                break;
            case "3":
                holder.icon.setImageResource(R.drawable.com_box_o);
                break;
        }
    }

    @Override
    public void onClick(View itemView, int position) {
        Context context = getContext();
        Box box = getData().get(position);
        // Uses the enter entry points rather than start; uid and id are passed in opposite orders
        // to the two screens.
        if ("2".equals(box.type)) {
            LiveBoxActivity.enter(context, box.id, box.uid);
        } else {
            TextBoxActivity.enter(context, box.uid, box.id);
        }
    }

}
