/*
 * Builds the thank-you notice for a user who subscribed to a box, appending a greeting, the user's
 * name span, the btype label and then a box span built from bname and bid.
 */
package com.melvovik.common.adapter.chat.holders.notice;

import android.text.Html;
import android.text.SpannableStringBuilder;

/**
 * 购买价格直播间、视频宝盒通知
 */
public class BuyBox extends BaseSystemNotice {
    public String uname;
    public String uid;
    public String bname;
    public String bid;
    public String btype;
    public String date;

    @Override
    protected CharSequence onCreateContent(Html.ImageGetter imageGetter) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The last createBoxSan argument is true only when btype equals the literal text-box
        // label. The constant is written first, so a null btype gives false and does not throw.
        builder.append("感谢").append(new UserNameSpan(uname, uid))
                .append("订阅了").append(btype).append(createBoxSan(bname, bid, "文字宝盒".equals(btype)));
        return builder;
    }
}
