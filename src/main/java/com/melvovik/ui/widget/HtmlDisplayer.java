/*
 * Contract for views that render a CharSequence of HTML text.
 */
package com.melvovik.ui.widget;

public interface HtmlDisplayer {
    void displayWithHtml(CharSequence htmlText);
}
