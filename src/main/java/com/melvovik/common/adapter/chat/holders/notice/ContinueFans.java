/*
 * Builds the fan group renewal notice, appending a greeting, a UserNameSpan from uname and uid,
 * then a fixed renewal phrase followed directly by the fans text.
 */
package com.melvovik.common.adapter.chat.holders.notice;

import android.text.Html;
import android.text.SpannableStringBuilder;

/**
 * 粉丝团续期
 */
public class ContinueFans extends BaseSystemNotice {

    public String uname;
    public String uid;
    public String fans;
    public String date;

    @Override
    protected CharSequence onCreateContent(Html.ImageGetter imageGetter) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("恭喜：");
        builder.append(new UserNameSpan(uname, uid));
        builder.append("续期 圈主 ").append(fans);
        return builder;
    }
}
