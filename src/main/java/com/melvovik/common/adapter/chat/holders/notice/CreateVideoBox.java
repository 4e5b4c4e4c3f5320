/*
 * Builds the notice for a newly created video box, appending the creator's name span, a fixed
 * phrase wrapped around btype, and a box span built from bname and bid.
 */
package com.melvovik.common.adapter.chat.holders.notice;

import android.text.Html;
import android.text.SpannableStringBuilder;

/**
 * 创建视频宝盒
 */
public class CreateVideoBox extends BaseSystemNotice {
    public String uname;
    public String uid;
    public String bname;
    public String bid;
    public String btype;
    public String date;

    @Override
    protected CharSequence onCreateContent(Html.ImageGetter imageGetter) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(new UserNameSpan(uname, uid));
        builder.append("刚刚创建了视频");
        builder.append(btype);
        builder.append("宝盒");
        // Always passes false as the third createBoxSan argument, whereas BuyBox passes true for
        // the text-box type.
        builder.append(createBoxSan(bname, bid, false));
        return builder;
    }
}
