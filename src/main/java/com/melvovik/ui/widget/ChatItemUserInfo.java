/*
 * Chat message header showing the sender's level and fan badges, a vest icon, the nickname, the
 * time and an optional animated special badge. The constructor inflates the layout, loads the
 * badge GIF from assets and attaches the layout. displayWith fills the text fields from a
 * FanTypeBean and hands the badge choices to displayVipImages, where quanzhu_id decides the level
 * and vest display.
 */
package com.melvovik.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.common.entity.FanTypeBean;

import java.io.IOException;

public class ChatItemUserInfo extends FrameLayout {

    VipImageGroup vipImageGroup;
    ImageView iv_majia;
    TextView chatItemNick;
    TextView chatItemTime;
    GifView chatItemSpecial;

    public ChatItemUserInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this view as parent but attachToRoot false, so the layout gets FrameLayout
        // params and is attached explicitly by addView at the end.
        View layout = LayoutInflater.from(context).inflate(R.layout.chat_item_user, this, false);
        vipImageGroup = (VipImageGroup) layout.findViewById(R.id.vipGroup);
        iv_majia = (ImageView) layout.findViewById(R.id.iv_majia);
        chatItemNick = (TextView) layout.findViewById(R.id.chatItemNick);
        chatItemTime = (TextView) layout.findViewById(R.id.chatItemTime);
        chatItemSpecial = (GifView) layout.findViewById(R.id.chatItemSpecial);
        try {
            // A failed asset read is only printed; the GifView then has no content, but the rest
            // of the view is still built.
            chatItemSpecial.displayStream(getContext().getAssets().open("xunzhang1.gif"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        addView(layout);
    }


    public void displayWith(FanTypeBean chat, String quanzhu_id) {
        // When the sender is the room owner, fans_type is overwritten with "1" on the passed bean
        // itself. "1" has no case in displayVipImages, so the owner gets no term badge, only SAI
        // if is_sai() is true.
        if (TextUtils.equals(chat.uid, quanzhu_id)) {// 主播本人
            chat.fans_type = "1";
        }
        displayVipImages(chat, quanzhu_id);
        chatItemNick.setText(chat.uname);
        chatItemTime.setText(chat.getTime());
        // The badge shows only for the exact string "true"; null or any other value hides it.
        if ("true".equals(chat.special_badges)) {
            chatItemSpecial.setVisibility(VISIBLE);
        } else {
            chatItemSpecial.setVisibility(GONE);
        }
    }

    protected void displayVipImages(FanTypeBean data, String quanzhu_id) {
        String userLevel = data.userLevel;
        String fansType = data.fans_type;
        boolean isSaiFan = data.is_sai();
        String is_vest = data.is_vest;
        int nLevel = -1;
        // Integer.parseInt throws NumberFormatException for null as well as for non-numeric text,
        // so both leave the level at -1.
        try {
            nLevel = Integer.parseInt(userLevel);
        } catch (NumberFormatException ignored) {
        }
        //主播直接等级都是-1
        if (TextUtils.equals("32", quanzhu_id)) {
            nLevel = -1;
        }
        vipImageGroup.setUserLevelInt(nLevel);
        if (isSaiFan) {
            vipImageGroup.setFanType(VipImageGroup.FanType.SAI);
        }
        // Vest icons appear only when quanzhu_id is "32". is_vest "1" picks the active icon and
        // "2" the expired one, each in a women's variant when isWomen() is true; other values, and
        // other rooms, hide it.
        if (TextUtils.equals("32", quanzhu_id)) {
            if (TextUtils.equals("1", is_vest)) {
                iv_majia.setVisibility(View.VISIBLE);
                iv_majia.setImageResource(data.isWomen() ? R.drawable.vest_women : R.drawable.ic_majia);
            } else if (TextUtils.equals("2", is_vest)) {
                iv_majia.setVisibility(View.VISIBLE);
                iv_majia.setImageResource(data.isWomen() ? R.drawable.vest_women_expire : R.drawable.vest_expire);
            } else {
                iv_majia.setVisibility(View.GONE);
            }
        } else {
            iv_majia.setVisibility(View.GONE);
        }
        // The switch runs after SAI may have been set above, so a term type wins: a sai fan with
        // fans_type "3" first gets SAI, then YEAR.
        switch (fansType) {
            case "2":
                vipImageGroup.setFanType(VipImageGroup.FanType.IRON);
                break;
            case "3":
                vipImageGroup.setFanType(VipImageGroup.FanType.YEAR);
                break;
            case "4":
                vipImageGroup.setFanType(VipImageGroup.FanType.SEASON);
                break;
            case "5":
                vipImageGroup.setFanType(VipImageGroup.FanType.HALF_YEAR);
                break;
            default:
                // A sai fan without another fan term keeps the sai badge.
                vipImageGroup.setFanType(isSaiFan ? VipImageGroup.FanType.SAI : null);
                break;
        }
    }
}
