/*
 * Stand-in for the proprietary live-video SDK (com.gensee), which cannot be had: only the members
 * the app calls. It streams nothing.
 */
package com.gensee.chat.gif;

public class GifDrawalbe {
    public interface UpdateUIListen {
        void updateUI();
    }
}
