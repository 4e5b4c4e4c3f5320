/*
 * Base class for system messages shown in the chat. create reads "notice_type", picks a subclass
 * and fills it from the same JSON. Each subclass writes its line in onCreateContent, and
 * getContent passes the image getter through. The helper spans let that line link to a box or user
 * page or show a gift image.
 */
package com.melvovik.common.adapter.chat.holders.notice;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.melvovik.common.http.HttpInterface;
import com.melvovik.ui.activity.box.LiveBoxActivity;
import com.melvovik.ui.activity.box.TextBoxActivity;
import com.melvovik.ui.activity.live.UserInfoActivity;
import com.sp.lib.common.util.JsonUtil;

import org.json.JSONObject;

/**
 * A system message in the chat (gift, vote, new fan, box bought...). Its kind comes in the
 * server's "notice_type"; each kind writes its own line in onCreateContent.
 */
public abstract class BaseSystemNotice {
    /**
     * Set by create from "notice_type" after JSON filling, so it always holds the server's string,
     * "" when the key is missing.
     */
    public String type;
    /**
     * The circle the notice belongs to, for the box links.
     */
    public String quanzhu_id;

    protected abstract CharSequence onCreateContent(Html.ImageGetter imageGetter);

    public CharSequence getContent(Html.ImageGetter imageGetter) {
        return onCreateContent(imageGetter);
    }

    /**
     * An unlisted or missing notice_type becomes an UnknownHolder rather than failing.
     */
    public static BaseSystemNotice create(JSONObject notice) {
        String type = notice.optString("notice_type");
        Class<? extends BaseSystemNotice> kind;
        switch (type) {
            case "befans":
                kind = BeFansBox.class;
                break;
            case "continuefans":
                kind = ContinueFans.class;
                break;
            case "buybox":
                kind = BuyBox.class;
                break;
            case "createvideobox":
                kind = CreateVideoBox.class;
                break;
            case "enterlivebox":
                kind = EnterLiveBox.class;
                break;
            case "gift":
                kind = GiftBox.class;
                break;
            case "vote":
                kind = VoteBox.class;
                break;
            default:
                kind = UnknownHolder.class;
        }
        BaseSystemNotice created = JsonUtil.get(notice, kind);
        // Assumes JsonUtil returned an instance; a null there would fail on this line.
        created.type = type;
        return created;
    }

    /**
     * The box's name, opening the box when tapped.
     */
    protected CharSequence createBoxSan(String bname, final String bid, final boolean isTextBox) {
        // A null name becomes an empty span, which leaves nothing to tap.
        SpannableString span = new SpannableString(bname == null ? "" : bname);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Both box pages get quanzhu_id and bid, but in opposite orders, matching each
                // start method.
                if (isTextBox) {
                    TextBoxActivity.start(widget.getContext(), quanzhu_id, bid);
                } else {
                    LiveBoxActivity.start(widget.getContext(), bid, quanzhu_id);
                }
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The gift picture, served under HOST/img/.
     */
    protected CharSequence createImageSpan(Html.ImageGetter imageGetter, String img) {
        SpannableString span = new SpannableString(" ");
        if (imageGetter != null && img != null) {
            // The image name is appended to the host, so "rose.png" is requested as HOST +
            // "/img/rose.png".
            Drawable drawable = imageGetter.getDrawable(HttpInterface.HOST + "/img/" + img);
            // A drawable with zero width has not loaded yet, so the span stays a plain space. The
            // adapter's image getter rebinds the list once the bitmap arrives, which builds the
            // span again.
            if (drawable != null && drawable.getBounds().width() > 0) {
                span.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * A user's name, opening the user's page when tapped.
     */
    public static class UserNameSpan extends SpannableString {
        public UserNameSpan(final String name, final String uid) {
            super(name == null ? "" : name);
            // The whole name is tappable and opens that user's page with the uid and the name as
            // given, even if the name is null.
            setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UserInfoActivity.start(widget.getContext(), uid, name);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Only the colour is set, so the default link underline is not applied.
                    ds.setColor(0xFF3F7FBF);
                }
            }, 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
