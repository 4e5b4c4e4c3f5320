/*
 * Binds one Box to a row: an icon by type, the name with a group label, and the add time. A click
 * goes to LoginActivity when no user is logged in. When buy_flag has code "0" it opens the box
 * itself, a live box for type "2" and a text box otherwise. Every other case, a null buy_flag
 * included, goes to BookBoxActivity.
 */
package com.melvovik.common.adapter.box;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovik.AppDelegate;
import com.melvovik.R;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.entity.Box;
import com.melvovik.ui.activity.LoginActivity;
import com.melvovik.ui.activity.box.BookBoxActivity;
import com.melvovik.ui.activity.box.LiveBoxActivity;
import com.melvovik.ui.activity.box.TextBoxActivity;

/**
 * One box row, used by both MelvovikBoxAdapter and BoxAdapter_FreeGroup.
 */
public class MelvovikBoxItemHolder extends BaseHolder<Box> {

    private ImageView iv_icon;
    private TextView tv_box_name;
    private TextView tv_date;

    public MelvovikBoxItemHolder(View itemView) {
        super(itemView);
        iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        tv_box_name = (TextView) itemView.findViewById(R.id.tv_box_name);
        tv_date = (TextView) itemView.findViewById(R.id.tv_date);
    }

    @Override
    protected void onInit(Box data) {
        super.onInit(data);
        // A type of "1" gets the text icon; any other value, null included, gets the video icon.
        iv_icon.setImageResource("1".equals(data.type) ? R.drawable.melvovik_box_text : R.drawable.melvovik_box_video);
        tv_box_name.setText(getBoxName(data.name, data.free_group));
        tv_date.setText(data.getAddTime());
    }

    /**
     * free_group "1", "2" and "3" each pick a label that is combined with the name through the
     * box_name_s_type_s string; any other value, null included, returns the name unchanged.
     */
    private String getBoxName(String name, String free_group) {
        String boxType;
        if ("1".equals(free_group)) {
            boxType = "铁宝盒";
        } else if ("2".equals(free_group)) {
            boxType = "金宝盒";
        } else if ("3".equals(free_group)) {
            boxType = "公共宝盒";
        } else
            return name;

        name = itemView.getContext().getString(R.string.box_name_s_type_s, name, boxType);

        return name;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Box box = getData();

        Box.BuyFlag buyFlag = box.buy_flag;

        if (!AppDelegate.getInstance().isLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else if (buyFlag != null && "0".equals(buyFlag.code)) {
            if ("2".equals(box.type)) {
                LiveBoxActivity.start(context, box.id, box.uid);
            } else {
                // TextBoxActivity takes uid before id, the reverse of LiveBoxActivity.start.
                TextBoxActivity.start(context, box.uid, box.id);
            }
        } else {
            BookBoxActivity.start(context, box.id, box.type, box.uid);
        }

    }
}
