/*
 * A focusable popup of three checkable items whose index is the mode number. Each item carries its
 * index as a tag; a tap reads it back and passes it to onClicked, which does nothing unless a
 * subclass overrides it. check marks the item whose index equals the mode and unchecks the rest,
 * so a value outside 0 to 2 leaves all three unchecked.
 */
package com.melvovik.ui.activity.live;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;

import com.melvovik.R;

/**
 * The live mode menu: video (0), audio (1) or text (2). A choice goes to onClicked.
 */
public class LiveModeSelector extends PopupWindow implements View.OnClickListener {
    private final CheckedTextView[] modes = new CheckedTextView[3];

    public LiveModeSelector(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.live_mode_selector, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup needs a background for touches outside it to dismiss it.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        int[] ids = {R.id.videoMode, R.id.audioMode, R.id.textMode};
        for (int i = 0; i < ids.length; i++) {
            modes[i] = (CheckedTextView) getContentView().findViewById(ids[i]);
            modes[i].setTag(i);
            modes[i].setOnClickListener(this);
        }
    }

    /**
     * Marks the mode now playing.
     */
    public void check(int mode) {
        for (int i = 0; i < modes.length; i++) {
            modes[i].setChecked(i == mode);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the boxed index set in the constructor; only these three items have this
        // listener.
        onClicked((Integer) v.getTag());
    }

    public void onClicked(int position) {
    }
}
