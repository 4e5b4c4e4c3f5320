/*
 * Binds an ordinary member's chat row: role label, user info with badges, avatar, and an HTML
 * message body whose background marks vest messages. Both display methods write back into the Chat
 * object they receive, so that object holds the changed values afterwards.
 */
package com.melvovik.common.adapter.chat.holders;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sp.lib.common.util.ViewUtil;
import com.melvovik.R;
import com.melvovik.common.entity.Chat;
import com.melvovik.ui.widget.ChatItemUserInfo;
import com.melvovik.ui.widget.HtmlDisplayer;

public class ChatNormalHolder extends ChatHolderBase {

	private final TextView chatItemJob;
	protected final HtmlDisplayer chatItemContent;

	private final ImageView chatItemAvatar;
	private final ChatItemUserInfo userInfo;

	public ChatNormalHolder(Context context, ViewGroup parent) {
		super(context, parent, R.layout.chat_item_normal);
		chatItemJob = (TextView) findViewById(R.id.chatItemJob);
		chatItemContent = (HtmlDisplayer) findViewById(R.id.chatItemContent);
		chatItemAvatar = (ImageView) findViewById(R.id.chatItemAvatar);
		userInfo = (ChatItemUserInfo) findViewById(R.id.userInfo);
	}

	@Override
	public void displayWith(final Chat data, DisplayImageOptions options) { // TODO 注意调用顺序
		super.displayWith(data, options);
		displayJob(chatItemJob, data.is_owner, data.is_admin);
		// A message from the circle owner gets fans_type "1" before userInfo reads it, whatever
		// value arrived with the message.
		if (TextUtils.equals(data.uid, getCircleParams().quanzhu_id)) {
			data.fans_type = "1";
		}
		userInfo.displayWith(data, getCircleParams().quanzhu_id);
		ImageLoader.getInstance().displayImage(data.uface, chatItemAvatar,
				options);
	}

	@Override
	public void displayContent(Chat data, Html.ImageGetter imageGetter,
			Html.TagHandler tagHandler) {
		String html = data.chatContent;

		// Quote markers are removed before super strips the p tags; for example,
		// "<p>[quote]hi[/quote]</p>" ends as "hi".
		if (!TextUtils.isEmpty(html)) {
			data.chatContent = html.replace("[quote]", "").replace("[/quote]", "");
		}

		super.displayContent(data, imageGetter, tagHandler);

		// Both branches set the background because a holder can be bound to another message later.
		// Without the else branch, a non-vest message would keep the vest background.
		if (TextUtils.equals(data.is_vest, "1")) {
			if (chatItemContent instanceof View) {
				((View) chatItemContent)
						.setBackgroundResource(R.drawable.vest_msg_bg);
			}
		} else {
			if (chatItemContent instanceof View) {
				ViewUtil.setBackground((View) chatItemContent, null);
			}
		}
		chatItemContent.displayWithHtml(data.chatContent);
	}

}
