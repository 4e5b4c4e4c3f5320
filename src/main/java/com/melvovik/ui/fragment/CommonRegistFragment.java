/*
 * Collects a user name, password with confirmation and nickname, validates them in onClick and,
 * once every check passes, posts a type 1 registration request. On the success callback it stores
 * the name, a saved-password flag and a digest of the password in the user preferences, then
 * finishes the host activity. onCreateView builds the view once and runs assignViews,
 * initViewData, initData and initEvent in that order, so the views, the preferences handle and the
 * listeners exist before any click arrives.
 */
package com.melvovik.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.ContextUtil;
import com.melvovik.R;
import com.melvovik.common.config.Preference;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.SharedPreferenceUtil;
import com.melvovik.common.utils.StringUtils;
import com.melvovik.ui.activity.WebViewActivity;

import cz.msebera.android.httpclient.Header;

/** 通用注册 */
public class CommonRegistFragment extends Fragment implements View.OnClickListener {

	/**
	 * Inflated once and kept on the instance, so the same view is returned each time onCreateView
	 * runs.
	 */
	private View rootView;
	private EditText editName,editPsw, editConfirmPsw, editNickName;
	private Button btnRegist;
	private TextView mAgreementTv;
	private SharedPreferences sp_user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and wires the views; later calls reuse rootView and skip
		// all setup.
		if (rootView == null) {
			rootView = inflater
					.inflate(R.layout.fragment_commom_regist, null);

			assignViews();
			initViewData();
			initData();
			initEvent();

		}
		// A reused rootView can still be attached to the container from the previous pass, and
		// adding a view that already has a parent throws, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void assignViews() {
		editName = (EditText) rootView.findViewById(R.id.edit_name);
		editPsw = (EditText) rootView.findViewById(R.id.edit_pwd);
		editConfirmPsw = (EditText) rootView.findViewById(R.id.edit_confirmPsw);
		btnRegist = (Button) rootView.findViewById(R.id.btn_regist);
		editNickName = (EditText) rootView.findViewById(R.id.edit_nickName);
		mAgreementTv = (TextView) rootView.findViewById(R.id.tv_agreement);
	}

	private void initViewData() {
		mAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		mAgreementTv.getPaint().setAntiAlias(true);//抗锯齿
	}

	private void initEvent() {
		btnRegist.setOnClickListener(this);
		mAgreementTv.setOnClickListener(this);
	}

	private void initData() {
		// Passes getActivity(), so it needs the fragment to be attached; calling it from
		// onCreateView meets that.
		sp_user = Preference.get(getActivity(), Preference.USER.class);
	}

	@Override
	public void onClick(View v) {
		if(v == btnRegist){
			final String name = editName.getText().toString();
			final String pwd = editPsw.getText().toString();
			String confirmPwd = editConfirmPsw.getText().toString();
			// Checks run in order and only the first failing one is shown, e.g. a valid name with
			// password "abc" passes the empty check and stops at the length check.
			if (!StringUtils.checkUserName(name)) {
				ContextUtil.toast("用户名只允许2-16位汉字、数字、字母、下划线组成!");
			} else if (StringUtils.stringIsEmpty(pwd)) {
				ContextUtil.toast("密码不能为空!");
			} else if (pwd.length() < 4) {
				ContextUtil.toast("密码为4-16位！");
			} else if (!pwd.equals(confirmPwd)) {
				ContextUtil.toast("两次输入密码不一致!");
			} else {
				String unick = editNickName.getText().toString();
				// Sends type "1" with the typed user name as login name, where the phone form
				// sends type "2" with the number.
				SRequest request = new SRequest(HttpInterface.REGISTER);
				request.put("type", "1");
				request.put("name", name);
				request.put("pwd", pwd);
				request.put("unick", unick);
				HttpManager.getInstance().postMobileApi(null, request,
						new HttpHandler() {
							
							@Override
							public void onResultOk(int statusCOde, Header[] headers,
									Response response) {
								// name and pwd are final captures taken at click time, so the
								// stored values are the ones that were validated even if the
								// fields change while the request runs.
								SharedPreferences.Editor editor = sp_user.edit();
								editor.putString("name", name).putBoolean("sv_psw", true);
								editor.putString("psw", SharedPreferenceUtil.digest(pwd));
								editor.apply();
								// Detached while the request ran: there is no screen left to close.
								if (getActivity() != null) {
									getActivity().finish();
								}
							}
							
							@Override
							public Dialog onCreateDialog() {
								return super.onCreateDialog();
							}
						});
			}
		}else if (v == mAgreementTv) {
			startActivity(new Intent(getActivity(), WebViewActivity.class)
					.putExtra("extra_url", "http://m-dev.service.example/treaty.html"));
		}

	}

}
