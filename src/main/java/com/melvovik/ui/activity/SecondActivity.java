/*
 * Adds a shared title bar to every subclass. The first onContentChanged, which setContentView
 * triggers, inflates R.layout.title_bar and inserts it into the content frame's parent just before
 * the frame. The title from setTitle is kept in a field, so it can be given before the bar exists
 * and is applied once it does.
 */
package com.melvovik.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.ui.BaseActivity;

/**
 * A screen under a title bar with back, title and an optional title button. The bar is put
 * above the content frame, so the layout itself stays the content's only child.
 */
public class SecondActivity extends BaseActivity {
    private CharSequence title;
    private TextView titleText;
    private View titleButton;

    @Override
    public void onContentChanged() {
        // titleText doubles as the flag that the bar is already added, so later content changes do
        // not add a second bar.
        if (titleText == null) {
            View content = findViewById(android.R.id.content);
            ViewGroup parent = (ViewGroup) content.getParent();
            View bar = getLayoutInflater().inflate(R.layout.title_bar, parent, false);
            // Inserting at the frame's own index puts the bar just before the content frame among
            // its parent's children.
            parent.addView(bar, parent.indexOfChild(content));
            titleText = (TextView) bar.findViewById(R.id.title_text);
            titleButton = bar.findViewById(R.id.title_button);
            titleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTitleButtonClick();
                }
            });
            // If no title has been set yet, the bar shows the activity's own title.
            titleText.setText(title == null ? getTitle() : title);
        }
        super.onContentChanged();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Activity's setTitle is not called, so the text lives only in the bar and this field.
        this.title = title;
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setTitle(String title) {
        setTitle((CharSequence) title);
    }

    protected void showTitleButton() {
        // This works only after setContentView, because titleButton is found when the bar is
        // added.
        titleButton.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing here; subclasses override it to act on the title button.
     */
    protected void onTitleButtonClick() {
    }
}
