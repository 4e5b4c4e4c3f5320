/*
 * Shows a user's profile: the title, a description, an invest-style text and a four-column grid of
 * recent gifts. onCreate shows a placeholder state right away and then asks the server for the
 * user named by EXTRA_UID. When the reply arrives, the user field is set and setData fills the
 * views from it.
 */
package com.melvovik.ui.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.JsonUtil;
import com.melvovik.R;
import com.melvovik.common.adapter.other.RecentGiftAdapter;
import com.melvovik.common.entity.Gift;
import com.melvovik.common.entity.User;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.ImageOptions;
import com.melvovik.ui.activity.SecondActivity;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends SecondActivity {

	/**
	 * The user id sent to the server. EXTRA_NAME is only the title shown before the reply arrives.
	 */
	public static final String EXTRA_UID = "extra_uid";
	public static final String EXTRA_NAME = "extra_name";

	public static void start(Context context, String uid, String name) {
		context.startActivity(new Intent(context, UserInfoActivity.class).putExtra(EXTRA_UID, uid).putExtra(EXTRA_NAME, name));
	}


	private RecyclerView recyclerView;
	private TextView tv_op_style;
	private TextView tv_introl;

	private DisplayImageOptions standard;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		tv_op_style = (TextView) findViewById(R.id.tv_op_style);
		tv_introl = (TextView) findViewById(R.id.tv_introl);
		standard = ImageOptions.getStandard();
		recyclerView.setLayoutManager(new GridLayoutManager(this,4));
		adapter=new RecentGiftAdapter(this);
		recyclerView.setAdapter(adapter);
		setTitle(getIntent().getStringExtra(EXTRA_NAME));
		// With no user loaded yet, this blanks the texts and keeps the EXTRA_NAME title, or shows
		// the default one without it.
		setData();
		getUserInfo();
	}


	/**
	 * Stays null until getUserInfo succeeds. setData checks it to choose between the placeholder
	 * and the real data.
	 */
	private User user;

	void getUserInfo() {
		SRequest request = new SRequest(HttpInterface.GET_USER_DESC);
		// If EXTRA_UID is absent, a null uid is put in the request.
		request.put("uid", getIntent().getStringExtra(EXTRA_UID));
		HttpManager.getInstance().postMobileApi(this, request, new HttpHandler(this) {
			@Override
			public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
				JSONObject object=new JSONObject(response.data);
				// The "user_level" key is dropped before mapping, so the User object is built
				// without it.
				object.remove("user_level");
				user= JsonUtil.get(object,User.class);
				setData();
			}
		});
	}

	private RecentGiftAdapter adapter;
	/**
	 * With no user, clears both texts and titles the screen with EXTRA_NAME, or with the fixed
	 * default when that is empty. With a user, shows the user's nick, description and invest text,
	 * and loads the gifts.
	 */
	void setData() {
		if (user==null){
			tv_introl.setText("");
			tv_op_style.setText("");
			String name = getIntent().getStringExtra(EXTRA_NAME);
			setTitle(TextUtils.isEmpty(name) ? "个人简介" : name);
		}  else {
			setTitle(user.unick);
			tv_introl.setText(user.getDesc());
			tv_op_style.setText(user.getInvest());
			List<Gift> recent_gifts = user.getRecent_gifts();
			// Clears the gift list before adding, so a second reply replaces the gifts instead of
			// adding to them.
			adapter.getData().clear();
			adapter.getData().addAll(recent_gifts);
			adapter.notifyDataSetChanged();
		}
	}



}
