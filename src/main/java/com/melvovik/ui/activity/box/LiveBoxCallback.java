/*
 * Extends the base live fragment callback with the current box id; LiveBoxActivity implements it.
 */
package com.melvovik.ui.activity.box;

import com.melvovik.ui.activity.live.BaseLiveFragment;

public interface LiveBoxCallback extends BaseLiveFragment.Callback{
    public String getBoxId();
}
