/*
 * AppCompat edit text whose context-menu paste does nothing.
 */
package com.melvovik.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class NonePasteEditText extends AppCompatEditText {
    public NonePasteEditText(Context context) {
        super(context);
    }

    public NonePasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonePasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Returning true for paste without calling super marks the item handled, so no text is
        // inserted; every other id gets the default handling.
        return id == android.R.id.paste || super.onTextContextMenuItem(id);
    }
}
