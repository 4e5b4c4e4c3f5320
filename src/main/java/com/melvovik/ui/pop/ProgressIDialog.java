/*
 * A small dialog with a progress spinner and a message laid out side by side; show builds one
 * through create and displays it at once, returning it so the caller can dismiss it.
 */
package com.melvovik.ui.pop;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a line of text.
 */
public class ProgressIDialog extends Dialog {

    public ProgressIDialog(Context context, String message) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        // 16 dp turned into pixels, e.g. 32 px at density 2.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        setContentView(layout);
    }

    public static ProgressIDialog create(Context context, String message) {
        return new ProgressIDialog(context, message);
    }

    public static ProgressIDialog show(Context context, String message) {
        ProgressIDialog dialog = create(context, message);
        dialog.show();
        return dialog;
    }
}
