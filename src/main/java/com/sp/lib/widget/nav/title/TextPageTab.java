/*
 * A TextView that serves as its own tab view, keeps its selected flag and passes each change to an
 * overridable hook.
 */
package com.sp.lib.widget.nav.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text tab; subclasses restyle it in onTabSelected.
 */
public class TextPageTab extends TextView implements ITab {
    private boolean selected;

    public TextPageTab(Context context) {
        super(context);
    }

    public TextPageTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextPageTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isTabSelected() {
        return selected;
    }

    @Override
    public void setTabSelect(boolean selected) {
        this.selected = selected;
        // The hook runs on every call, even when the flag did not change, and after the field is
        // updated, so isTabSelected already reads the new value.
        onTabSelected(selected);
    }

    public void onTabSelected(boolean selected) {
    }
}
