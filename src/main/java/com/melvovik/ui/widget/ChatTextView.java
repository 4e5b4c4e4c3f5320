/*
 * Renders chat HTML with images resolved by a ChatImageGetter: sources matching emoji_ plus digits
 * that name an app drawable are drawn at the text size, and all other sources go to the getter's
 * own loading. When a bitmap arrives, the last HTML given is parsed again so the image appears in
 * place.
 */
package com.melvovik.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melvovik.common.adapter.chat.ChatImageGetter;

/**
 * Chat text in HTML. Emoji images (src="emoji_N") come from the app's drawables, other images
 * from the network; the text is drawn again when one of those arrives.
 */
public class ChatTextView extends TextView implements HtmlDisplayer {
    private CharSequence html;
    private final ChatImageGetter imageGetter;

    public ChatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageGetter = new ChatImageGetter(context) {
            @Override
            public Drawable getDrawable(String source) {
                // Looks the name up among the app's drawables, 0 meaning none; a drawable found
                // under a name not of the emoji_N form is still not used.
                int emoji = getResources().getIdentifier(source, "drawable", getContext().getPackageName());
                if (source.matches("emoji_\\d+") && emoji != 0) {
                    Drawable drawable = getResources().getDrawable(emoji);
                    // Emoji are square at 1.2 times the text size, e.g. 48 px for 40 px text.
                    int size = (int) (getTextSize() * 1.2f);
                    drawable.setBounds(0, 0, size, size);
                    return drawable;
                }
                return super.getDrawable(source);
            }

            @Override
            public void onNewBitmapLoaded(Bitmap bitmap) {
                // Parses the stored HTML again so the loaded image is drawn; a stored null sets
                // empty text.
                displayWithHtml(html);
            }
        };
    }

    @Override
    public void displayWithHtml(CharSequence htmlText) {
        html = htmlText;
        // A null text becomes empty instead of reaching fromHtml.
        setText(htmlText == null ? "" : Html.fromHtml(htmlText.toString(), imageGetter, null));
    }
}
