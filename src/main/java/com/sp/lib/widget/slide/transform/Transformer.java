/*
 * Applies one float ratio to a pair of views, outgoing and incoming.
 */
package com.sp.lib.widget.slide.transform;

import android.view.View;

public interface Transformer {
    void transform(View out, View in, float ratio);
}
