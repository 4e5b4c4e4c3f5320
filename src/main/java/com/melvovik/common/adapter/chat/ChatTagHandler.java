/*
 * Html.TagHandler that handles quote tags. On the opening tag it records where the quote starts in
 * the output; on the closing tag it puts italic and grey spans over the text added since then.
 */
package com.melvovik.common.adapter.chat;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import org.xml.sax.XMLReader;

/**
 * Shows a &lt;quote&gt; of an earlier message in grey italics; other unknown tags are ignored.
 */
public class ChatTagHandler implements Html.TagHandler {
    /**
     * Output length at the last opening quote. One field means nested quotes are not told apart,
     * and the handler is shared across rows.
     */
    private int quoteStart;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"quote".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            quoteStart = output.length();
        } else if (quoteStart < output.length()) {
            output.setSpan(new StyleSpan(Typeface.ITALIC), quoteStart, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.setSpan(new ForegroundColorSpan(0xFF888888), quoteStart, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
