/*
 * Builds the chat notice shown when a user joins the fan group, appending a greeting, a
 * UserNameSpan made from uname and uid, a fixed phrase and then the fans text, in that order.
 */
package com.melvovik.common.adapter.chat.holders.notice;

import android.text.Html;
import android.text.SpannableStringBuilder;

/**
 * 开通粉丝团
 */
public class BeFansBox extends BaseSystemNotice {

    public String uname;
    public String uid;
    public String fans;
    public String date;

    @Override
    protected CharSequence onCreateContent(Html.ImageGetter imageGetter) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("恭喜：");
        builder.append(new UserNameSpan(uname, uid));
        builder.append("成为 圈主 ");
        builder.append(fans);
        return builder;
    }
}
