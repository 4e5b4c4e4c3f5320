/*
 * An InputFilter that builds the text as it would read after the edit and parses it as an int.
 */
package com.melvovik.common.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit that would make the typed number larger than max.
 */
public class NumberRangeFilter implements InputFilter {
    private final int max;

    public NumberRangeFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The kept head, the inserted slice and the kept tail. Typing 5 after "12" with max 100
        // gives "125", which is refused.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            // null accepts the edit, so clearing the field is allowed. "" drops the insert, as
            // happens for non-digits or values beyond int range.
            return null;
        }
        try {
            return Integer.parseInt(result) <= max ? null : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
