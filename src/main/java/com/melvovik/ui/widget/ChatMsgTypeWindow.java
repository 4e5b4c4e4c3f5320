/*
 * Drop-down list popup of message types, filled from the liveChoose string array and two sevenths
 * of the screen width. It remembers the last chosen item in saveItem, and show checks that row
 * again each time the list opens. onSelected is an empty hook that subclasses override to react to
 * picks.
 */
package com.melvovik.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvovik.R;
import com.melvovik.common.adapter.live.LiveChooseAdapterEx;
import com.melvovik.common.utils.APPUtils;
import com.melvovik.common.utils.SDKUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatMsgTypeWindow extends ListPopupWindow implements AdapterView.OnItemClickListener {

    private String saveItem = "";
    private ArrayList<String> items = new ArrayList<>();
    private final LiveChooseAdapterEx adapter;


    public ChatMsgTypeWindow(Context context) {
        super(context);

        setForceIgnoreOutsideTouch(false);
        setModal(true);//模态窗口，默认点击外部关闭
        setBackgroundDrawable(SDKUtils.getDrawable(context, R.drawable.pop_bg));

        int width = APPUtils.getScreenWidth(context);
        // Integer division: a 1080-pixel-wide screen gives 2160 / 7 = 308 pixels.
        setWidth(width * 2 / 7);

        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        String strs[] = context.getResources().getStringArray(R.array.liveChoose);
        Collections.addAll(items, strs);

        // The adapter is built over this items list, and setItems refills that same list in place
        // instead of replacing it.
        adapter = new LiveChooseAdapterEx(items, context);
        setAdapter(adapter);
    }

    /**
     * Returns the internal list itself, not a copy; edits made through it need
     * notifyDataSetChanged to reach the adapter.
     */
    public List<String> getItems() {
        return items;
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void onSelected(String item) {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String item = items.get(position);
        onSelected(item);
        // 最后一项不记为选中项
        if (position != items.size() - 1) {
            saveItem = item;
        }
    }

    @Override
    public void show() {
        // The ListView exists only once super.show() has run, so the styling and the click
        // listener are applied afterwards, on every show.
        super.show();

        //设置之前选中项
        ListView listView = getListView();
        ColorDrawable color = new ColorDrawable(0xFFCCCCCC);
        listView.setVerticalScrollBarEnabled(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setDivider(color);
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);
        // With no match, for example saveItem still "", row 0 is checked; with duplicate strings
        // the last equal row wins.
        int selectedIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(saveItem, items.get(i))) {
                selectedIndex = i;
            }
        }
        listView.setItemChecked(selectedIndex, true);
    }

    public void setSelectedString(String selectedString) {
        saveItem = selectedString;
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public String getSelectedString() {
        return saveItem;
    }
}
