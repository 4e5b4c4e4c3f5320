/*
 * Builds the vote notice, appending the voter's name span, a fixed phrase, the num text and a
 * trailing unit.
 */
package com.melvovik.common.adapter.chat.holders.notice;

import android.text.Html;
import android.text.SpannableStringBuilder;

/**
 * 投流量票
 */
public class VoteBox extends BaseSystemNotice {

    public String uname;
    public String uid;
    public String num;
    public String date;

    @Override
    protected CharSequence onCreateContent(Html.ImageGetter imageGetter) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(new UserNameSpan(uname, uid));
        builder.append("给 圈主 投了 ");
        builder.append(num);
        builder.append("票");
        return builder;
    }
}
