/*
 * Holds the time view and the HTML content view of one TextBoxDetail row as public fields; the
 * code that uses it fills them, since onInit is not overridden here.
 */
package com.melvovik.common.adapter.box;

import android.view.View;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.entity.TextBoxDetail;
import com.melvovik.ui.widget.HtmlDisplayer;

public class TextBoxHolder extends BaseHolder<TextBoxDetail> {

    public TextView timeText;
    public HtmlDisplayer contentText;

    public TextBoxHolder(View itemView) {
        super(itemView);

        timeText = (TextView) findViewById(R.id.timeText);
        contentText = (HtmlDisplayer) findViewById(R.id.contentText);
    }

}
