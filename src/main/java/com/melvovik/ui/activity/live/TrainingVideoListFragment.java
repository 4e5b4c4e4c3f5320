/*
 * Shows one training-video list in a three-column grid that is loaded one page at a time. Its type
 * and box_id come from the arguments. Pull-down asks for page 1 again, and pull-up asks for the
 * page after pageUtils' current one. pageUtils merges each response into the adapter's list. A
 * tapped item is sent to the host activity, which must implement Callback, so the host can play
 * it.
 */
package com.melvovik.ui.activity.live;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.JsonUtil;
import com.sp.lib.widget.list.refresh.PullToRefreshBase;
import com.sp.lib.widget.list.refresh.PullToRefreshRecyclerView;
import com.melvovik.R;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.adapter.decoration.EmptyDecoration;
import com.melvovik.common.adapter.video.TrainingVideoAdapter;
import com.melvovik.common.entity.TrainingCenterInfoBean;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.PageUtils;
import com.melvovik.ui.BaseFragment;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TrainingVideoListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<RecyclerView> {

	private PullToRefreshRecyclerView refreshRecyclerView;
	private TrainingVideoAdapter adapter;
	private String type;
	private String box_id;
	/**
	 * Set in onAttach and used when an item is tapped.
	 */
	Callback callback;
	/**
	 * Tracks the current page and whether the next response should replace or extend the list. It
	 * is created again in each onCreateView.
	 */
	PageUtils pageUtils;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement Callback.
		callback = (Callback) activity;
	}

	/**
	 * type and box_id travel in the arguments bundle, so a fragment recreated by the system gets
	 * them back.
	 */
	public static TrainingVideoListFragment newInstance(String type, String box_id) {
		TrainingVideoListFragment fragment = new TrainingVideoListFragment();
		Bundle arguments = new Bundle();
		arguments.putString("type", type);
		arguments.putString("box_id", box_id);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageUtils = new PageUtils();
		type = getArguments().getString("type");
		box_id = getArguments().getString("box_id");
		if (TextUtils.isEmpty(box_id)) {
			if (savedInstanceState != null) {
				pageUtils.setPage(0);
			}
		}
		return inflater.inflate(R.layout.fragment_video, container, false);
	}

	@Override
	protected void initialize() {
		refreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recyclerView);
		refreshRecyclerView.setOnRefreshListener(this);
		refreshRecyclerView.setPullRefreshEnabled(true);
		refreshRecyclerView.setPullLoadEnabled(true);
		RecyclerView recyclerView = refreshRecyclerView.getRefreshableView();
		// Three columns: the 18-item page size makes six full rows.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		recyclerView.addItemDecoration(new EmptyDecoration(getActivity(), getActivity().getString(R.string.no_video)));
		adapter = new TrainingVideoAdapter(getActivity(), new ArrayList<TrainingCenterInfoBean>());
		adapter.setListener(new BaseHolder.OnItemListener() {
			@Override
			public void onClick(View itemView, int position) {
				TrainingCenterInfoBean recording = adapter.getData().get(position);
				// The item's video URL becomes vodId, its password becomes token, and its subject
				// becomes name.
				callback.onOpenVod(recording.getVideo_url(), recording.getPwd(), recording.getSubject());
			}
		});
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// These are raw pixels, not dp, so the gap looks smaller on dense screens.
				outRect.set(3, 3, 3, 3);
			}
		});
		// Pages start at 1.
		getVideoList(1);
	}

	public interface Callback {
		void onOpenVod(String vodId, String token, String name);
	}

	@Override
	protected void refresh() {
		// Empties the grid right away, then loads page 1 again.
		adapter.getData().clear();
		adapter.notifyDataSetChanged();
		getVideoList(1);
	}

	public void getVideoList(int pn) {
		// Sends box_id, type, page number and page size as the request parameters.
		SRequest request = new SRequest(HttpInterface.TRAINING_CENTER_VIDEO_LIST);
		request.put("box_id", box_id);
		request.put("type", type);
		request.put("pn", pn);
		request.put("pagesize", 18);

		HttpManager.getInstance().postMobileApi(getActivity(), request, new HttpHandler(getActivity()) {
			@Override
			public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
				// Expects response.data to be a JSON array. Any other text throws JSONException
				// out of onResultOk.
				JSONArray object = new JSONArray(response.data);
				List<TrainingCenterInfoBean> data = adapter.getData();
				List<TrainingCenterInfoBean> newData = JsonUtil.getArray(object, TrainingCenterInfoBean.class);
				pageUtils.addNewPage(data, newData);
				// A refresh replaced the rows, a load-more appended them.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFinish() {
				// Runs after the request whether it succeeds or fails, so the refresh indicators
				// always stop.
				super.onFinish();
				onLoadComplete();
			}
		});
	}

	/**
	 * Stops both indicators, because the caller does not track which pull started the request.
	 */
	protected void onLoadComplete() {
		refreshRecyclerView.onPullUpRefreshComplete();
		refreshRecyclerView.onPullDownRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		// Marks the next response as a replacement for the list.
		pageUtils.setIsRefresh(true);
		getVideoList(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		// Marks the next response as an extra page to add after the existing rows.
		pageUtils.setIsRefresh(false);
		getVideoList(pageUtils.getPage() + 1);
	}


}
