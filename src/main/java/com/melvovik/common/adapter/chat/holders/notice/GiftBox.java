/*
 * Builds the gift notice: sender name span, then the recipient, the gift count and an image span
 * for the gift picture.
 */
package com.melvovik.common.adapter.chat.holders.notice;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

/**
 * 礼物通知
 */
public class GiftBox extends BaseSystemNotice {

    public String uname;
    public String uid;
    public String groupname;
    public String groupid;
    public String gift;
    public String date;
    public String num;
    public String img;

    @Override
    protected CharSequence onCreateContent(Html.ImageGetter imageGetter) {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(new UserNameSpan(uname, uid));
        builder.append("给 ");
        // The recipient is shown as a name span only when groupid and groupname are both
        // non-empty. If either is null or empty, the fixed host label is used instead.
        if (!TextUtils.isEmpty(groupid) && !TextUtils.isEmpty(groupname)) {
            builder.append(new UserNameSpan(groupname, groupid));
        } else {
            builder.append("圈主");
        }
        builder.append(" 赠送了").append(" ").append(num);
        // gif icons are replaced by their png counterparts for the app
        if (img.endsWith(".gif")) {
            img = img.replace("gift", "appgift");
            img = img.replace(".gif", ".png");
        }

        builder.append(createImageSpan(imageGetter, img));
        return builder;
    }
}
