/*
 * Binds a host-style chat row: nickname, time, avatar, and an HTML body rendered by ChatTextView.
 * Subclasses reuse this binding with another layout.
 */
package com.melvovik.common.adapter.chat.holders;

import android.content.Context;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvovik.R;
import com.melvovik.common.entity.Chat;
import com.melvovik.ui.widget.ChatTextView;

public class MasterChatHolder extends ChatHolderBase {

	private final TextView chatItemNick;
	private final TextView chatItemTime;
	protected final ChatTextView chatItemContent;
	private final ImageView chatItemAvatar;

	public MasterChatHolder(Context context, ViewGroup parent) {
		this(context, parent, R.layout.chat_item_master);
	}

	/**
	 * A subclass layout must contain views with these same ids, because each findViewById result
	 * is cast and used without a null check.
	 */
	public MasterChatHolder(Context context, ViewGroup parent, int layout) {
		super(context, parent, layout);
		chatItemNick = (TextView) findViewById(R.id.chatItemNick);
		chatItemTime = (TextView) findViewById(R.id.chatItemTime);
		chatItemContent = (ChatTextView) findViewById(R.id.chatItemContent);
		chatItemAvatar = (ImageView) findViewById(R.id.chatItemAvatar);
	}

	@Override
	public void displayWith(final Chat data, DisplayImageOptions options) { // 注意被调用顺序
		super.displayWith(data, options);
		chatItemNick.setText(data.uname);
		chatItemTime.setText(data.time_m);
		ImageLoader.getInstance().displayImage(data.uface, chatItemAvatar,
				options);
	}

	@Override
	public void displayContent(Chat data, Html.ImageGetter imageGetter,
			Html.TagHandler tagHandler) {
		super.displayContent(data, imageGetter, tagHandler);
		// Rendering must follow super, which strips the p tags from data.chatContent; reversing
		// the two lines would show the raw markup.
		chatItemContent.displayWithHtml(data.chatContent);
	}

}
