/*
 * A PopupWindow subclass built from a Context, with show(anchor) and sendMessage entry points for
 * chat.
 */
package com.melvovik.ui.activity.live;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class ChatWindow extends PopupWindow {

    public ChatWindow(Context context) {
        super(context);
    }

    public void show(View anchor) {
    }

    public void sendMessage() {
        // TODO 发消息
    }
}
