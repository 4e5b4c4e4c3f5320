/*
 * Base view holder for chat rows: it inflates a layout, makes links in the content view clickable,
 * and provides helpers that subclasses call while binding. Subclasses override displayWith for
 * header fields and displayContent for the message body, calling super first. The base
 * displayContent cleans the HTML in the Chat model and leaves rendering to the subclass.
 * setCircleParams must be called before binding, because displayVipImages and the subclass
 * bindings read the params without a null check.
 */
package com.melvovik.common.adapter.chat.holders;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melvovik.R;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.adapter.chat.CircleParams;
import com.melvovik.common.entity.Chat;
import com.melvovik.common.entity.FanTypeBean;
import com.melvovik.ui.widget.ChatTextView;
import com.melvovik.ui.widget.HtmlDisplayer;
import com.melvovik.ui.widget.VipImageGroup;

public class ChatHolderBase extends BaseHolder<Chat> {

	/**
	 * Static so it can run inside this(...) before the instance exists. attachToRoot is false, so
	 * the row is not added to its parent here.
	 */
	protected static View createItemView(Context context, ViewGroup parent,
			int layout) {
		return LayoutInflater.from(context).inflate(layout, parent, false);
	}

	protected ChatHolderBase(Context context, ViewGroup parent, int layout) {
		this(createItemView(context, parent, layout));
	}

	/**
	 * Link handling is installed only when the content view implements HtmlDisplayer, so tapped
	 * links in rendered HTML respond.
	 */
	protected ChatHolderBase(View itemView) {
		super(itemView);
		View contentView = findViewById(R.id.chatItemContent);
		if (contentView != null && contentView instanceof HtmlDisplayer) {
			((ChatTextView) contentView).setMovementMethod(LinkMovementMethod
					.getInstance());
		}
	}

	public void displayWith(final Chat data, DisplayImageOptions options) { // 注意被调用顺序
	}

	private CircleParams circleParams;

	public CircleParams getCircleParams() {
		return circleParams;
	}

	public void setCircleParams(CircleParams params) {
		circleParams = params;
	}

	/**
	 * Owner takes precedence over admin when both flags are "1". INVISIBLE rather than GONE keeps
	 * the label's space in the layout.
	 */
	public void displayJob(TextView chatItemJob, String isOwner, String isAdmin) {
		if ("1".equals(isOwner)) {
			chatItemJob.setVisibility(View.VISIBLE);
			chatItemJob.setText(R.string.circleMaster);
		} else if ("1".equals(isAdmin)) {
			chatItemJob.setVisibility(View.VISIBLE);
			chatItemJob.setText(R.string.manager);
		} else {
			chatItemJob.setVisibility(View.INVISIBLE);
		}
	}

	protected void displayVipImages(VipImageGroup vipImageGroup, final FanTypeBean data) {
		String lever = data.userLevel;
		String fansType = data.fans_type;
		boolean isSaiFan = data.is_sai();
		final String is_vest = data.is_vest;
		// -1 is the fallback when userLevel is null or not a number, because parseInt throws
		// NumberFormatException in both cases.
		int level = -1;
		try {
			level = Integer.parseInt(lever);
		} catch (NumberFormatException e) {

		}
		// For this owner id the level is always shown as -1, whatever userLevel holds.
		if ("32".equals(getCircleParams().quanzhu_id)) {
			level = -1;
		}
		vipImageGroup.setUserLevelInt(level);
		// SAI comes first. Next come the vest states for owner id "32", which return early so
		// fans_type is ignored. Last comes fans_type; for example, "4" with no SAI and no vest
		// gives SEASON.
		if (isSaiFan) {
			vipImageGroup.setFanType(VipImageGroup.FanType.SAI);
		} else {
			if (TextUtils.equals("32", getCircleParams().quanzhu_id)) {
				if (TextUtils.equals("1", is_vest)) {
					vipImageGroup
							.setFanType(data.isWomen() ? VipImageGroup.FanType.VEST_WOMEN
									: VipImageGroup.FanType.VEST);
					return;
				} else if (TextUtils.equals("2", is_vest)) {
					vipImageGroup
							.setFanType(data.isWomen() ? VipImageGroup.FanType.VEST_WOMEN_EXPIRE
									: VipImageGroup.FanType.VEST_EXPIRE);
					return;
				}
			}
			switch (fansType) {
			case "2":
				vipImageGroup.setFanType(VipImageGroup.FanType.IRON);
				break;
			case "4":
				vipImageGroup.setFanType(VipImageGroup.FanType.SEASON);
				break;
			case "5":
				vipImageGroup.setFanType(VipImageGroup.FanType.HALF_YEAR);
				break;
			case "3":
				vipImageGroup.setFanType(VipImageGroup.FanType.YEAR);
				break;
			// Any other value clears the fan badge, including the "1" that ChatNormalHolder sets
			// for the circle owner.
			default:
				vipImageGroup.setFanType(null);
				break;
			}
		}
	}

	/**
	 * Changes the model: chatContent is rewritten without p tags, so later reads see the cleaned
	 * text. imageGetter and tagHandler are not used here.
	 */
	public void displayContent(Chat data, Html.ImageGetter imageGetter,
			Html.TagHandler tagHandler) {
		String content = data.chatContent;
		if (content != null) {
			content = content.replace("<p>", "");
			content = content.replace("</p>", "");
			data.chatContent = content;
		}

	}

}
