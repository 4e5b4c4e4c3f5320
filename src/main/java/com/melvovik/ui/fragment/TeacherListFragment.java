/*
 * Shows teachers in a three-column grid and switches between four list modes: all teachers,
 * followed teachers, and searches within each. Each mode has its own TeacherListAdapter subclass,
 * which supplies the request for a given page number. The int field `adapter` records the mode, so
 * a mode chosen before the view exists is applied in onViewCreated. Responses are parsed with
 * currently live teachers moved to the front, and the host activity is told through Callback after
 * each parse. The host activity must implement Callback, because onAttach casts it.
 */
package com.melvovik.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.JsonUtil;
import com.melvovik.R;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.common.adapter.LoadMoreAdapter;
import com.melvovik.common.adapter.live.LiveHolder;
import com.melvovik.common.entity.Live;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.ImageOptions;
import com.melvovik.ui.BaseFragment;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 讲师列表
 */
public class TeacherListFragment extends BaseFragment {
	/**
	 * Mode values stored in `adapter`: 1 all, 2 followed, 3 search followed, 4 search all.
	 */
	public static final int ADAPTER_ALL = 1;
	public static final int ADAPTER_ATTENTION = 2;
	public static final int ADAPTER_SEARCH_ATTENTION = 3;
	public static final int ADAPTER_SEARCH_ALL = 4;

	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	/**
	 * Search keyword read by the search adapters each time they build a request, so it must be set
	 * before onRefresh.
	 */
	private String kw;

	/**
	 * Current mode; it is written even when the view does not exist yet.
	 */
	int adapter;
	TeacherListAdapter allAdapter;
	TeacherListAdapter myAttentionAdapter;
	TeacherListAdapter searchAttentionAdapter;
	TeacherListAdapter searchAllAdapter;

	Callback callback;

	public interface Callback {
		void onSearchComplete();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement Callback.
		callback = (Callback) activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.swipe_refresh, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		recyclerView.setItemAnimator(new DefaultItemAnimator());
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
		// The last adapter position spans all three columns and every other item spans one. For
		// example, with 7 items, positions 0–5 fill two rows and position 6 takes a full row.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				int lastPosition = recyclerView.getAdapter().getItemCount() - 1;
				if (lastPosition == position) {
					return 3;
				} else {
					return 1;
				}
			}
		});
		recyclerView.setLayoutManager(layoutManager);

		//全部讲师
		allAdapter = new TeacherListAdapter(getActivity(), true) {
			@Override
			protected SRequest getHttpRequest(int pn) {
				return HttpInterface.live(pn);
			}
		};
		//我的讲师
		myAttentionAdapter = new TeacherListAdapter(getActivity(), true) {
			@Override
			protected SRequest getHttpRequest(int pn) {
				return HttpInterface.myCircle(pn);
			}
		};
		//查找全部讲师
		searchAllAdapter = new TeacherListAdapter(getActivity(), false) {
			@Override
			protected SRequest getHttpRequest(int pn) {
				return HttpInterface.find(kw);
			}
		};
		//查找我的讲师
		searchAttentionAdapter = new TeacherListAdapter(getActivity(), false) {
			@Override
			protected SRequest getHttpRequest(int pn) {
				return HttpInterface.findMyCircle(kw);
			}
		};

		// Only mode 1 restores the full list; modes 2, 3 and 4 all fall back to the followed list
		// when the view is created.
		if (adapter == ADAPTER_ALL) {
			getAll();
		} else {
			getAttention();
		}
	}

	public void getAll() {
		if (recyclerView != null) {
			// The adapter is swapped only when it changes, so data already loaded in allAdapter is
			// kept and shown again.
			if (recyclerView.getAdapter() != allAdapter) {
				recyclerView.setAdapter(allAdapter);
				allAdapter.setSwipeRefreshLayout(swipeRefreshLayout);
			}
			// If the list already has data, the host is told at once and the grid scrolls back to
			// the top.
			if (allAdapter.getCount() != 0 && callback != null) {
				callback.onSearchComplete();
				recyclerView.scrollToPosition(0);
			}
		}
		adapter = ADAPTER_ALL;
	}

	public void getAttention() {
		if (recyclerView != null) {
			// Same swap-once logic as getAll, applied to the followed list.
			if (recyclerView.getAdapter() != myAttentionAdapter) {
				recyclerView.setAdapter(myAttentionAdapter);
				myAttentionAdapter.setSwipeRefreshLayout(swipeRefreshLayout);
			}

			if (myAttentionAdapter.getCount() != 0 && callback != null) {
				callback.onSearchComplete();
				recyclerView.scrollToPosition(0);
			}
		}
		adapter = ADAPTER_ATTENTION;
	}

	//搜索自己关注的讲师
	public void searchAttention(String kw) {
		this.kw = kw;
		adapter = ADAPTER_SEARCH_ATTENTION;
		if (recyclerView != null) {
			// Old results are dropped before the new adapter is set, so they do not show while the
			// new search loads.
			searchAttentionAdapter.getData().clear();
			recyclerView.setAdapter(searchAttentionAdapter);
			searchAttentionAdapter.setSwipeRefreshLayout(swipeRefreshLayout);
			searchAttentionAdapter.onRefresh();
		}
	}
	//搜索全部讲师
	public void searchAll(String kw) {
		this.kw = kw;
		adapter = ADAPTER_SEARCH_ALL;
		if (recyclerView != null) {
			searchAllAdapter.getData().clear();
			recyclerView.setAdapter(searchAllAdapter);
			searchAllAdapter.setSwipeRefreshLayout(swipeRefreshLayout);
			// Unlike searchAttention, this shows the refresh spinner before starting the request.
			swipeRefreshLayout.setRefreshing(true);
			searchAllAdapter.onRefresh();
		}
	}

	private abstract class TeacherListAdapter extends LoadMoreAdapter<Live> {
		/**
		 * When false, onLoadMore adds an empty page instead of requesting another one.
		 */
		private boolean canLoadMore = true;
		DisplayImageOptions options;

		public TeacherListAdapter(Context context, boolean canLoadMore) {
			super(context, new ArrayList<Live>());
			this.canLoadMore = canLoadMore;
			// Image options with a rounded corner radius of 5.
			options = ImageOptions.getRoundCorner(5);
		}

		@Override
		public BaseHolder<Live> onCreateHolder(ViewGroup parent, int viewType) {
			return new LiveHolder(getInflater().inflate(R.layout.item_live_grid, parent, false));
		}

		@Override
		public void onBindHolder(BaseHolder holder, int position) {
			Live live = getData().get(position);
			holder.setData(live);
		}

		@Override
		public void onLoadMore() {
			if (canLoadMore) {
				// Requests the page after the current one; after a refresh sets page 1, the first
				// load-more asks for page 2.
				SRequest request = getHttpRequest(getCurrentPage() + 1);
				HttpManager.getInstance().postMobileApi(getContext(), request, new HttpHandler(getContext()) {
					@Override
					public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
						parseData(response);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the refresh state when the request completes.
						setRefreshDone();
					}
				});
			} else {
				// A search gives all its results at once: there is no next page.
				addPage(new ArrayList<Live>());
			}
		}

		@Override
		public void onRefresh() {
			// The superclass refresh runs before the request for page 1 is sent.
			super.onRefresh();
			SRequest request = getHttpRequest(1);
			HttpManager.getInstance().postMobileApi(getContext(), request, new HttpHandler(getContext()) {
				@Override
				public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
					// Old rows are cleared only in the success callback, after the new page has
					// arrived.
					getData().clear();
					parseData(response);
					// Resets paging so the next load-more requests page 2.
					setCurrentPage(1);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					setRefreshDone();
				}
			});
		}

		private void parseData(Response response) throws JSONException {
			ArrayList<Live> newList = new ArrayList<>();
			// Parses the response data as a JSON array of Live objects into newList.
			JsonUtil.getArray(new JSONArray(response.data), Live.class, newList);
			//大讲堂播放中的老师放在前面，其他的老师在后面
			ArrayList<Live> online = new ArrayList<>();
			for (Live live : newList) {
				if (live.live) {
					online.add(live);
				}
			}
			// Live teachers are moved to the front in their original order. For example, [A, B*,
			// C, D*] becomes [B, A, C, D] after B moves, then [B, D, A, C] after D is inserted at
			// index 1.
			int index = 0;
			for (Live live : online) {
				newList.remove(live);
				newList.add(index++, live);
			}
			addPage(newList);
			// Called after every parsed page, whether from a refresh or from load-more.
			if (callback != null) {
				callback.onSearchComplete();
			}
		}

		/**
		 * Builds the request for page pn; the search subclasses ignore pn and use kw instead.
		 */
		protected abstract SRequest getHttpRequest(int pn);
	}
}
