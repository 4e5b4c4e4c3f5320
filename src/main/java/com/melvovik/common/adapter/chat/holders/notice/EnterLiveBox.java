/*
 * Builds the welcome line shown when a user enters the live room: greeting, name span, title and a
 * fixed closing phrase.
 */
package com.melvovik.common.adapter.chat.holders.notice;

import android.text.Html;
import android.text.SpannableStringBuilder;

/**
 * 进入直播间提醒
 */
public class EnterLiveBox extends BaseSystemNotice {

    public String uname;
    public String uid;
    public String title;
    public String date;

    @Override
    protected CharSequence onCreateContent(Html.ImageGetter imageGetter) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("欢迎");
        builder.append(new UserNameSpan(uname, uid));
        // Single spaces on each side keep title apart from the name span and the closing phrase.
        // An empty title still leaves two spaces next to each other.
        builder.append(" ");
        builder.append(title);
        builder.append(" ");
        builder.append("来到我们直播间");
        return builder;
    }
}
