/*
 * Fallback notice that shows its title when the title is non-empty, and otherwise a debug text
 * that includes the inherited type value.
 */
package com.melvovik.common.adapter.chat.holders.notice;

import android.text.Html;
import android.text.TextUtils;

public class UnknownHolder extends BaseSystemNotice {

    public String title;

    @Override
    protected CharSequence onCreateContent(Html.ImageGetter imageGetter) {
        if (!TextUtils.isEmpty(title))
            return title;
        else
            return "unknown type:" + type;
    }
}
