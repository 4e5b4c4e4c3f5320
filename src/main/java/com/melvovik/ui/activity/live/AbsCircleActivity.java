/*
 * Abstract activity base whose subclasses must declare whether they support video and chat.
 */
package com.melvovik.ui.activity.live;

import com.gensee.view.GSVideoView;
import com.melvovik.ui.BaseActivity;

public abstract class AbsCircleActivity extends BaseActivity{
    private GSVideoView gsVideoView;

    protected abstract boolean supportVideo();
    protected abstract boolean supportChat();
}
