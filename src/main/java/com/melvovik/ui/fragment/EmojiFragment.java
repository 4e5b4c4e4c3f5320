/*
 * Builds a paged emoji keyboard: drawables named emoji_N, twenty to a grid page, in a ViewPager
 * that wraps around, with one dot per page that follows the current page. Page views are inflated
 * once in onCreateView and kept in viewLinkedList. The adapter reports Integer.MAX_VALUE positions
 * and maps each position onto that list by modulo. Taps reach the OnEmojiClicked listener only if
 * one is set: the delete key calls onDel, and any other key passes its content description, which
 * holds the drawable name.
 */
package com.melvovik.ui.fragment;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.sp.lib.common.util.DisplayUtil;
import com.melvovik.R;
import com.melvovik.ui.BaseFragment;
import com.melvovik.ui.widget.ImageGridView;

import java.util.LinkedList;

/**
 * 表情视图Fragment
 */
public class EmojiFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * One inflated grid per page, in page order; index i matches the dot whose id is i.
	 */
	LinkedList<View> viewLinkedList = new LinkedList<>();
	private ViewPager viewPager;
	private RadioGroup dotGroup;
	OnEmojiClicked onEmojiClicked;
	
	public void setOnEmojiClicked(OnEmojiClicked onEmojiClicked) {
		this.onEmojiClicked = onEmojiClicked;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_emoji, container, false);

		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// The pager height is fixed from the screen width.
		viewPager.getLayoutParams().height = determinateViewPagerHeight();

		dotGroup = (RadioGroup) view.findViewById(R.id.radioIndicator);
		dotGroup.setOnCheckedChangeListener(this);
		final Resources r = getResources();
		String packageName = getActivity().getPackageName();
		final int emojiCount = 90 ;//最后一页可能不满
		// 90 / 20f is 4.5, and Math.round gives 5 pages; the fifth covers emoji_81 to emoji_100,
		// and the missing ones are hidden.
		final int pageCount = Math.round(emojiCount / 20f);
		RadioGroup.LayoutParams layoutParams;
		int indicatorSize = r.getDimensionPixelSize(R.dimen.dimen_15px);
		for (int i = 0; i < pageCount; i++) {
			//内容填充
			View itemView = inflater.inflate(R.layout.emoji_grid, viewPager, false);
			ImageGridView imageGrid = (ImageGridView) itemView.findViewById(R.id.imageGrid);
			int count = imageGrid.getChildCount();
			// All children except the last hold emojis, numbered twenty per page: page i, cell j
			// shows emoji_(20i+j+1), so page 1, cell 0 is emoji_21.
			for (int j = 0; j < count - 1; j++) {
				ImageView imageView = (ImageView) imageGrid.getChildAt(j);
				final String imageName = String.format("emoji_%d", (i * 20 + j + 1));
				final int identifier = r.getIdentifier(imageName, "drawable", packageName);
				// getIdentifier returns 0 when no drawable has that name; the cell becomes
				// INVISIBLE rather than GONE, so the grid keeps its spacing, and its click is
				// removed.
				if (identifier <= 0) {
					imageView.setVisibility(View.INVISIBLE);
					imageView.setOnClickListener(null);
				} else {
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageResource(identifier);
					imageView.setOnClickListener(this);
					// onClick sends this name to the listener.
					imageView.setContentDescription(imageName);
				}
			}
			// onClick recognises the delete key by the id R.id.emoji_del, not by its position, so
			// this cell's layout id decides which branch runs.
			ImageView lastChild = (ImageView) imageGrid.getChildAt(count - 1);
			lastChild.setImageResource(R.drawable.emoji_del);
			lastChild.setOnClickListener(this);
			viewLinkedList.add(itemView);
			//选项添加
			layoutParams = new RadioGroup.LayoutParams(indicatorSize, indicatorSize);
			layoutParams.setMargins(4, 4, 4, 4);
			AppCompatRadioButton indicatorView = new AppCompatRadioButton(getActivity());
			indicatorView.setBackgroundResource(R.drawable.emoji_indicator);
			// The id equals the page index, which onPageSelected relies on when it checks a dot.
			indicatorView.setId(i);
			indicatorView.setButtonDrawable(new ColorDrawable());
			dotGroup.addView(indicatorView, layoutParams);
		}
		PagerAdapter adapter = new EmojiPageAdapter();
		viewPager.setAdapter(adapter);
		// Starts far from position 0 so the user can swipe left many times; with 5 pages this is
		// 500, and 500 % 5 is 0, the first page.
		viewPager.setCurrentItem(viewLinkedList.size() * 100);
		viewPager.addOnPageChangeListener(this);
		return view;
	}

	private int determinateViewPagerHeight() {
		int screenWidth = DisplayUtil.getScreenWidth(getActivity());
		// Integer division comes first: a width of 1080 gives 154 * 3 + 4 = 466 pixels.
		return screenWidth / 7 * 3 + 4;
	}

	//点击事件
	@Override
	public void onClick(View v) {
		if (onEmojiClicked != null) {
			if (v.getId() == R.id.emoji_del) {//delete action
				onEmojiClicked.onDel();
			} else {
				onEmojiClicked.onEmojiClicked(String.valueOf(v.getContentDescription()));
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Maps the virtual position back to a dot: position 503 with 5 pages checks dot 3.
		View view = dotGroup.getChildAt(position % viewLinkedList.size());
		if (view != null) {
			dotGroup.check(view.getId());
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	public interface OnEmojiClicked {
		void onEmojiClicked(String emoji);

		void onDel();
	}

	private class EmojiPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reports a huge count so the pager behaves as if endless.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int index = position % viewLinkedList.size();
			// Keeps the index inside the list if the position is negative.
			index = index < 0 ? index + viewLinkedList.size() : index;
			View view = viewLinkedList.get(index);
			// Many positions share one view, so it may still sit in the container for an earlier
			// position; it is detached first, because a view with a parent cannot be added again.
			ViewParent parent = view.getParent();
			if (parent != null) {
				ViewGroup viewGroup = (ViewGroup) parent;
				viewGroup.removeView(view);
			}
			container.addView(view);
			return view;
		}

		/**
		 * Views are left in the container; instantiateItem detaches them before reusing them.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}
}
