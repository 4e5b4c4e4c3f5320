/*
 * Shows a four-column grid of tool tiles for the current circle and opens a different screen for
 * each tile that is tapped. The circle comes from getCircleParams(), which is inherited. After the
 * view exists, initTools fills the tools list from those params. That list goes to a ToolsAdapter,
 * whose ToolsHolder draws each tile and sends taps back to onToolsClick.
 */
package com.melvovik.ui.activity.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.lib.common.util.ContextUtil;
import com.melvovik.R;
import com.melvovik.common.adapter.BaseAdapter;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.adapter.chat.CircleParams;
import com.melvovik.ui.activity.box.LiveBoxActivity;
import com.melvovik.ui.activity.box.TextBoxActivity;

import java.util.ArrayList;
import java.util.List;

public class ToolsFragment extends BaseLiveFragment {

	/**
	 * Takes no arguments, because everything the fragment shows is read through getCircleParams()
	 * once the view has been created.
	 */
	public static ToolsFragment newInstance() {
		ToolsFragment fragment = new ToolsFragment();
		return fragment;
	}

	/**
	 * Pairs a label with an icon, and the icon's drawableId also names the tile: onToolsClick
	 * picks the action by drawableId, so no two tiles may share an icon.
	 */
	private class ToolsInfo {
		String text;
		int drawableId;

		public ToolsInfo(String text, int drawableId) {
			this.text = text;
			this.drawableId = drawableId;
		}
	}

	/**
	 * Shared by initTools, which fills it, and the ToolsAdapter, which is built from it in
	 * onViewCreated.
	 */
	ArrayList<ToolsInfo> tools = new ArrayList<>();

	/**
	 * Clears the list first, so calling it again does not add duplicate tiles. When certify_status
	 * is 0 or less the list stays empty and the grid shows nothing. When quanzhu_id is "32" the
	 * list gets four special tiles plus the three common ones, which makes 7. Any other certified
	 * circle gets the quanzhu_article tile plus the three common ones, which makes 4.
	 */
	void initTools(Resources resources) {
		tools.clear();
		CircleParams circleParams = getCircleParams();
		if (circleParams.certify_status > 0) {
			if ("32".equals(circleParams.quanzhu_id)) {
				tools.add(new ToolsInfo(resources.getString(R.string.chaodie), R.drawable.ic_chaodie));
				tools.add(new ToolsInfo(resources.getString(R.string.month_line), R.drawable.ic_month_line));
				tools.add(new ToolsInfo(resources.getString(R.string.majia), R.drawable.ic_vest_area));
				tools.add(new ToolsInfo(resources.getString(R.string.peixun), R.drawable.peixun));
			} else
				tools.add(new ToolsInfo(resources.getString(R.string.quanzhu_article), R.drawable.quanzhu_article));
			tools.add(new ToolsInfo(resources.getString(R.string.live_video), R.drawable.live_recordings));
			tools.add(new ToolsInfo(resources.getString(R.string.bar_code), R.drawable.bar_code));
			tools.add(new ToolsInfo(resources.getString(R.string.circle_intro), R.drawable.ic_circle_intro));
		}
	}

	RecyclerView recyclerView;

	/**
	 * Returns true for any quanzhu_id other than "32". For "32" it returns true only when vestType
	 * is "admin", "group" or "vest".
	 */
	private boolean hasVideoPermission() {
		CircleParams circleParams = getCircleParams();
		String quanzhu_id = circleParams.quanzhu_id;
		String vestType = circleParams.vestType;
		return !"32".equals(quanzhu_id) || "admin".equals(vestType) || "group".equals(vestType) || "vest".equals(vestType);
	}

	/**
	 * Picks the target by the tile's drawableId. An id that matches no case does nothing.
	 */
	public void onToolsClick(ToolsInfo toolsInfo) {
		switch (toolsInfo.drawableId) {
		case R.drawable.bar_code: {
			startActivity(new Intent(getActivity(), TeacherCodeActivity.class).putExtra("quanzhu_id", getCircleParams().quanzhu_id));
			break;
		}

		case R.drawable.ic_chaodie: {
			// The second argument is a box code and the third is the circle id.
			// TextBoxActivity.start below takes the same two values in the opposite order.
			LiveBoxActivity.start(getActivity(), "6260", getCircleParams().quanzhu_id);
			break;
		}
		case R.drawable.ic_month_line: {
			LiveBoxActivity.start(getActivity(), "6261", getCircleParams().quanzhu_id);
			break;
		}

		case R.drawable.peixun: {
			LiveBoxActivity.start(getActivity(), "332", getCircleParams().quanzhu_id);
			break;
		}
		case R.drawable.quanzhu_article: {
			startActivity(new Intent(getActivity(), BlogListActivity.class).putExtra("quanzhu_id", getCircleParams().quanzhu_id));
			break;
		}

		case R.drawable.live_recordings: {
			// Sends the whole CircleParams object as the "circle_params" extra, not just the id.
			startActivity(new Intent(getActivity(), LiveRecordActivity.class).putExtra("circle_params", getCircleParams()));
			break;
		}

		case R.drawable.ic_vest_area: {
			TextBoxActivity.start(getActivity(), getCircleParams().quanzhu_id, "6259");
			break;
		}

		case R.drawable.ic_circle_intro: {
			// Passes the circle id as UserInfoActivity's "extra_uid" and gives no name, so that
			// screen starts with its default title.
			startActivity(new Intent(getActivity(), UserInfoActivity.class).putExtra("extra_uid", getCircleParams().quanzhu_id));
			break;
		}
		}
	}

	@Override
	public String getTitle() {
		return ContextUtil.getString(R.string.shuimu_tools);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tools, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// Puts the dimen_8px offset on all four sides of each tile, so two neighbouring
				// tiles end up twice that distance apart.
				int px = view.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_8px);
				outRect.set(px, px, px, px);
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView, so the recyclerView field is already set when the adapter is
		// attached.
		initTools(getResources());
		recyclerView.setAdapter(new ToolsAdapter(getActivity(), tools));
	}

	private class ToolsAdapter extends BaseAdapter<ToolsInfo, ToolsHolder> {
		public ToolsAdapter(Context context, List<ToolsInfo> data) {
			super(context, data);
		}

		@Override
		public ToolsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ToolsHolder(getInflater().inflate(R.layout.tools_item, parent, false));
		}
	}

	private class ToolsHolder extends BaseHolder<ToolsInfo> {

		private TextView textView;
		private ImageView imageView;

		public ToolsHolder(View itemView) {
			super(itemView);
			textView = (TextView) itemView.findViewById(R.id.tv_text);
			imageView = (ImageView) itemView.findViewById(R.id.iv_icon);
		}

		@Override
		protected void onInit(ToolsInfo data) {
			super.onInit(data);
			imageView.setImageResource(data.drawableId);
			textView.setText(data.text);
		}

		@Override
		public void onClick(View v) {
			// Sends the holder's bound ToolsInfo to the fragment's onToolsClick.
			onToolsClick(getData());
		}
	}
}
