/*
 * Registers an account by mobile number. Tapping the code text asks the server to send an SMS code
 * to a valid number, and only on that request's success callback a 60 second countdown starts that
 * keeps the text disabled. The register button validates phone, password, confirmation and code,
 * then posts a type 2 registration; on success it saves the phone as login name plus a password
 * digest in the user preferences and finishes the host activity. Views and the timer are built
 * once in onCreateView, and onDestroy cancels the timer.
 */
package com.melvovik.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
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

/** 手机注册 */
public class PhoneRegistFragment extends Fragment implements View.OnClickListener {

	/**
	 * Inflated once and reused, so each onCreateView returns this same view.
	 */
	private View rootView;
	private EditText editPhone, editVerificationCode, editPsw, editConfirmPsw,
			editNickName;
	private TextView mAgreementTv;
	private TextView mCodeTv;
	private Button btnRegist;
	/**
	 * Built in initViewData with 60000 ms in total and a 1000 ms step, so it ticks about once a
	 * second; started only from the SMS request callback.
	 */
	private TimeCount time;
	private SharedPreferences sp_user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_phone_regist, null);

			assignViews();
			initViewData();
			initData();
			initEvent();

		}
		// A reused rootView may still sit in its old parent, and adding a view that already has a
		// parent throws, so it is removed first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void assignViews() {
		editPhone = (EditText) rootView.findViewById(R.id.edit_phone);
		editVerificationCode = (EditText) rootView
				.findViewById(R.id.edit_verification_code);
		mCodeTv = (TextView) rootView.findViewById(R.id.tv_verificationCode);
		editPsw = (EditText) rootView.findViewById(R.id.edit_pwd);
		editConfirmPsw = (EditText) rootView.findViewById(R.id.edit_confirmPsw);
		btnRegist = (Button) rootView.findViewById(R.id.btn_regist);
		mAgreementTv = (TextView) rootView.findViewById(R.id.tv_agreement);
		editNickName = (EditText) rootView.findViewById(R.id.edit_nickName);
	}

	private void initViewData() {
		time = new TimeCount(60000, 1000);
		mAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		mAgreementTv.getPaint().setAntiAlias(true);//抗锯齿
	}

	private void initEvent() {
		mCodeTv.setOnClickListener(this);
		btnRegist.setOnClickListener(this);
		mAgreementTv.setOnClickListener(this);

	}

	private void initData() {
		sp_user = Preference.get(getActivity(), Preference.USER.class);
	}

	@Override
	public void onClick(View v) {
		// Clicks arrive here only while mCodeTv is enabled; during a countdown onTick keeps it
		// disabled, so no second code request can be sent until onFinish.
		if (v == mCodeTv) {
			String phone = editPhone.getText().toString();
			if (!StringUtils.isMobileNO(phone)) {
				ContextUtil.toast("请输入正确的手机号码");
			} else {
				SRequest request = new SRequest(
						HttpInterface.GET_SMS_CODE);
				request.put("mobile", phone);
				HttpManager.getInstance().postMobileApi(null, request,
						new HttpHandler() {
							
							@Override
							public void onResultOk(int statusCOde, Header[] headers,
									Response response) {
								// The countdown starts only in the success callback; nothing else
								// disables the text, so it stays clickable for another try until a
								// send succeeds.
								time.start();
							}
							@Override
							public Dialog onCreateDialog() {
								return super.onCreateDialog();
							}
						});
			}
		} else if (v == btnRegist) {
			final String phone = editPhone.getText().toString();
			String verificationCode = editVerificationCode.getText().toString();
			final String pwd = editPsw.getText().toString();
			String confirmPwd = editConfirmPsw.getText().toString();

			// Order decides which message shows: the code is checked last, so an empty code with a
			// mismatched confirmation reports the mismatch first.
			if (!StringUtils.isMobileNO(phone)) {
				ContextUtil.toast("请输入正确的手机号码");
			} else if (StringUtils.stringIsEmpty(pwd)) {
				ContextUtil.toast("密码不能为空!");
			} else if (pwd.length() < 4) {
				ContextUtil.toast("密码为4-16位！");
			} else if (!pwd.equals(confirmPwd)) {
				ContextUtil.toast("两次输入密码不一致!");
			} else if (StringUtils.stringIsEmpty(verificationCode)) {
				ContextUtil.toast("请输入正确的验证码!");
			} else {
				String unick = editNickName.getText().toString();
				SRequest request = new SRequest(HttpInterface.REGISTER);
				// The phone number is sent as the name and the SMS code under sjyzm; the user-name
				// form sends type "1" and no code.
				request.put("type", "2");
				request.put("name", phone);
				request.put("pwd", pwd);
				request.put("unick", unick);
				request.put("sjyzm", verificationCode);
				HttpManager.getInstance().postMobileApi(null, request,
						new HttpHandler() {
							
							@Override
							public void onResultOk(int statusCOde, Header[] headers,
									Response response) {
								// phone and pwd are final captures from the click, so the values
								// stored are the ones that passed validation.
								SharedPreferences.Editor editor = sp_user.edit();
								editor.putString("name", phone).putBoolean("sv_psw", true);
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

		} else if (v == mAgreementTv) {
			startActivity(new Intent(getActivity(), WebViewActivity.class)
					.putExtra("extra_url", "http://m-dev.service.example/treaty.html"));
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The countdown would go on updating the views of a closed screen.
		if (time != null) {
			time.cancel();
		}
	}

	/**
	 * 倒计时60s, 每隔1s更新
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// millisInFuture 倒计时的总数（单位ms），
													// countDownInterval
													// 更新时间的频率（单位ms）
		}

		// 计时完毕时触发
		@Override
		public void onFinish() {
			// Runs after the last tick; re-enabling the text lets the user ask for another code.
			mCodeTv.setText("重新验证");
			mCodeTv.setEnabled(true);
		}

		// 计时过程显示
		@Override
		public void onTick(long millisUntilFinished) {
			mCodeTv.setEnabled(false);
			// Integer division gives whole seconds, e.g. 59400 ms left shows "59秒后重发".
			mCodeTv.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

}
