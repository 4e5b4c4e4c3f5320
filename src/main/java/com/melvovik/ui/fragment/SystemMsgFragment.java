/*
 * Shows system messages in a pull-to-refresh list whose rows come from a local message database,
 * page by page. The view is built once and reused on later onCreateView calls. After the first
 * database page is shown, getMsgList asks the server for messages newer than the stored max id.
 * Any returned messages are saved to the database, and handler message 1 then appends the next
 * database page. Pulling up posts the same message to load older rows, and pulling down reloads
 * the first page and queries the server again.
 */
package com.melvovik.ui.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.widget.list.refresh.PullToRefreshBase;
import com.sp.lib.widget.list.refresh.PullToRefreshRecyclerView;
import com.melvovik.R;
import com.melvovik.common.adapter.decoration.DividerDecoration;
import com.melvovik.common.adapter.other.MessageAdapter;
import com.melvovik.common.db.MessageDao;
import com.melvovik.common.entity.MessageInfo;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.listener.MyItemClickListener;
import com.melvovik.common.utils.DialogUtils;
import com.melvovik.common.utils.OnClickListenerUtils;
import com.melvovik.common.utils.SharedPreferenceUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SystemMsgFragment extends Fragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<RecyclerView> {

	private View rootView;
	private PullToRefreshRecyclerView mPullToRefreshRecyclerView;
	private RecyclerView mRecyclerView;
	/**
	 * Shared by the adapter, the handler and the refresh callbacks; each load appends to it and
	 * uses its current size as the database offset.
	 */
	private List<MessageInfo> msgList=new ArrayList<MessageInfo>();
	private MessageAdapter mAdapter;
	/**
	 * Page size used as the limit for every database read.
	 */
	private int pageSize=10;//获取列表大小，每页面10条数据
	private MessageDao mMessageDao;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 解决tab切换时，重复显示问题
		if (rootView==null) {
			rootView = inflater.inflate(R.layout.fragment_system_msg, null);
			initView();
			initViewData();
			initData();
			initEvent();
		}
		// A View can have only one parent, so a reused rootView still attached to an old container
		// must be detached before it is returned, or adding it again throws IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		
		return  rootView;
	}
	
	private void initView() {
		
		mPullToRefreshRecyclerView=(PullToRefreshRecyclerView) rootView.findViewById(R.id.pullToRefreshRecyclerView);
		mPullToRefreshRecyclerView.setPullLoadEnabled(true);
		mRecyclerView=mPullToRefreshRecyclerView.getRefreshableView();
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
		mRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));
	}
	
	private void initViewData(){
		mMessageDao=new MessageDao(getActivity());
		// Empties the list so the first database read below uses offset 0.
		msgList.clear();
		//先从数据库获取第一页数据
		msgList.addAll(mMessageDao.getMessageList(msgList.size(),pageSize));
		
		// Row clicks ask for confirmation and then delete that message.
		mAdapter =new MessageAdapter(new MyItemClickListener() {
			@Override
			public void onItemClick(View view, final int postion) {
				//删除操作
				DialogUtils.showConfirmDialog(getActivity(), new OnClickListenerUtils.OnConfirmBtnClickListerner() {
					
					@Override
					public void onConfirm() {
						// The id is read from the list before the row is removed, so the database
						// row and the list entry stay matched.
						mMessageDao.delMessageById(msgList.get(postion).getMsgId());
						msgList.remove(postion);
						mAdapter.notifyDataSetChanged();
					}
				},"是否删除该条系统消息？");
			}
		}, msgList);
		mRecyclerView.setAdapter(mAdapter);
		//每次请求前先去服务器更新
		getMsgList();
	}
	
	private void initEvent() {
		//设置上下拉刷新监听
		mPullToRefreshRecyclerView.setOnRefreshListener(this);
		mPullToRefreshRecyclerView.setPullRefreshEnabled(true);
	}
	
	private void initData() {}

	@Override
	public void onClick(View v) {}

    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler() {
    	@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Appends the next page, using the current size as the offset: with 10 rows shown, it
			// reads offset 10, limit 10, and an empty result leaves the list unchanged.
			case 1://loadMore
				//从数据库去获取数据
				msgList.addAll(mMessageDao.getMessageList(msgList.size(),pageSize));
				Log.d("Tag", msgList.size()+"");

				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
    };
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		// The pull indicator is closed at once; the reload below does not wait for it.
		refreshView.onPullDownRefreshComplete();
		//下拉刷新，就从服务器获取
		msgList.clear();
		msgList.addAll(mMessageDao.getMessageList(msgList.size(),pageSize));
		getMsgList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		refreshView.onPullUpRefreshComplete();
		//上拉加载更多，就从数据库去读更之前10条数据显示就可以了
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * 获取系统消息
	 * 
	 */
	private void getMsgList() {
		SRequest request =new SRequest(HttpInterface.SYSTEM_NOTICE);
		// The stored max id tells the server which messages are already held; it is updated below
		// from the response.
		request.put("max_id", SharedPreferenceUtil.getInstance().getMsgMaxId());
		HttpManager.getInstance().postMobileApi(null, request, new HttpHandler(getActivity()) {
			@TargetApi(Build.VERSION_CODES.KITKAT)
			@Override
			public void onResultOk(int statusCOde, Header[] headers,Response response) {
				
				String jsonStr=response.data;
				Log.e("TAG", jsonStr);
				try {
					JSONArray arr = new JSONArray(jsonStr);
					// Collects the parsed server messages; it is a local list, and the adapter's
					// list is only changed later by handler message 1.
					List<MessageInfo> msgList=new ArrayList<MessageInfo>();
					for (int i = 0; i < arr.length(); i++) {
						MessageInfo mMessageInfo = new MessageInfo(arr.getJSONObject(i));
						msgList.add(mMessageInfo);
					}
					// Storage and the page append happen only when the server returned at least
					// one message. The append runs one second later through the handler. The id of
					// the first parsed entry becomes the max_id for the next request.
					if (msgList.size()>0) {
						//保存数据库
						mMessageDao.saveMessageList(msgList);
						//通知刷新
						mHandler.sendEmptyMessageDelayed(1, 1000);
						//保存最大系统消息id
						SharedPreferenceUtil.getInstance().setMsgMaxId(msgList.get(0).getMsgId());
					}else {
						//通知刷新
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// Parse or save errors are only printed, and the list keeps its current rows.
					e.printStackTrace();
				}
			}
		});
	}

}
