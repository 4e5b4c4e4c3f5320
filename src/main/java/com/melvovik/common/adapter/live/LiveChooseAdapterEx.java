/*
 * ListView adapter for the channel menu. It shows each string of the caller's list, kept by
 * reference, in a recycled live_choose_item view.
 */
package com.melvovik.common.adapter.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvovik.R;

import java.util.ArrayList;

/**
 * The chat channels of the channel menu, over the caller's list; the checked row shows checked.
 */
public class LiveChooseAdapterEx extends BaseAdapter {
    private final ArrayList<String> items;
    private final Context context;

    public LiveChooseAdapterEx(ArrayList<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when there is no view to reuse. The layout's root must be a TextView,
            // because the row is cast to one to set its text.
            convertView = LayoutInflater.from(context).inflate(R.layout.live_choose_item, parent, false);
        }
        ((TextView) convertView).setText(items.get(position));
        return convertView;
    }
}
