/*
 * A MasterChatHolder with the same binding, inflated from chat_item_jp.
 */
package com.melvovik.common.adapter.chat.holders;

import android.content.Context;
import android.view.ViewGroup;

import com.melvovik.R;

public class ChatJPHolder extends MasterChatHolder {

	public ChatJPHolder(Context context, ViewGroup parent) {
		super(context, parent, R.layout.chat_item_jp);
	}
}
