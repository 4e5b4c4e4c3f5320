/*
 * Single-method interface for passing a float ratio to an implementer.
 */
package com.sp.lib.widget.slide.toggle;

public interface ToggleRatio {
    void setRatio(float ratio);
}
