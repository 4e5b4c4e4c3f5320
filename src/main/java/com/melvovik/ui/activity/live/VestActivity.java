/*
 * Screen where the user buys more months for group "32", priced per month. It sends two
 * independent requests: one loads the two prices and one loads the user's identity. Each reply
 * calls initView, so the layout and the total are redrawn whichever reply comes last. Edits to the
 * month field run afterTextChanged and then invalidateMoney, so typing and the plus and minus
 * buttons all recompute the total. Submitting posts the month count and closes the screen on
 * success.
 */
package com.melvovik.ui.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.ContextUtil;
import com.sp.lib.common.util.SLog;
import com.melvovik.AppDelegate;
import com.melvovik.R;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.MathUtils;
import com.melvovik.common.utils.NumberRangeFilter;
import com.melvovik.common.utils.StringUtils;
import com.melvovik.ui.BaseActivity;
import com.melvovik.ui.activity.LoginActivity;
import com.melvovik.ui.activity.pay.PayActivity;
import com.melvovik.ui.widget.DialogView;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class VestActivity extends BaseActivity implements TextWatcher {

	/**
	 * A two-button dialog with the server's message; confirming opens this screen.
	 */
	public static void offer(final Context context, String message) {
		DialogView.showToastDialog2Button(context, message, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, VestActivity.class));
			}
		}).show();
	}

	private View ll_msg;
	private TextView tv_money;
	private EditText edit_month;
	/**
	 * Both price strings stay null until the price reply arrives. Until then invalidateMoney uses
	 * a price of 0.
	 */
	private String buy_money;
	private String xufei_money;
	/**
	 * Stays null when the user is not logged in or before the user-type reply. Null takes the
	 * non-"vest" branch, so the text layout and buy_money are used.
	 */
	private String identity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_jia);

		edit_month = (EditText) findViewById(R.id.edit_month);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_time = (TextView) findViewById(R.id.tv_time);
		ll_msg = findViewById(R.id.ll_msg);

		// Limits what can be typed in the month field; iv_plus applies the same ceiling of 12.
		InputFilter monthFilter = new NumberRangeFilter(12);
		edit_month.setFilters(new InputFilter[] { monthFilter });

		findViewById(R.id.tv_recharge).setOnClickListener(this);

		edit_month.addTextChangedListener(this);
		// Neither request waits for the other, and either reply may come first. initView therefore
		// has to cope with identity or prices still being unset.
		getPrice();

		getUserType();
	}

	void getUserType() {
		// When logged out, only the login screen is opened. identity is never fetched, so this
		// screen keeps showing the buy_money layout.
		if (!AppDelegate.getInstance().isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			SRequest request = new SRequest(HttpInterface.GET_32_USER_TYPE);
			request.put("uid", AppDelegate.getInstance().getCurrentUser().uid);
			request.put("groupid", "32");
			HttpManager.getInstance().postMobileApi(this, request, new HttpHandler(this) {
				@Override
				public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
					SLog.debug(response);
					// optString gives "" when the key is missing. That matches neither "vest" nor
					// "oldvest".
					identity = new JSONObject(response.data).optString("identity");
					initView();
				}
			});
		}
	}

	void getPrice() {
		SRequest request = new SRequest(HttpInterface.VEST_PRICE);
		HttpManager.getInstance().postMobileApi(this, request, new HttpHandler(this) {
			@Override
			public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
				SLog.debug(response);
				JSONObject data = new JSONObject(response.data);
				// A missing key gives "". invalidateMoney treats that as empty and prices at 0.
				buy_money = data.optString("buy_money");
				xufei_money = data.optString("xufei_money");

				initView();
			}
		});
	}

	TextView tv_time;

	// 马甲或超时过的马甲显示编辑布局，否则显示文字布局
	void initView() {
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		// Identities "vest" and "oldvest" get the edit layout and the select_time label. Every
		// other value, including null, gets the text layout and open_time.
		if ("vest".equals(identity) || "oldvest".equals(identity)) {
			findViewById(R.id.editLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.tvLayout).setVisibility(View.GONE);

			tv_time.setText(R.string.select_time);
		} else {
			findViewById(R.id.editLayout).setVisibility(View.GONE);
			findViewById(R.id.tvLayout).setVisibility(View.VISIBLE);

			tv_time.setText(R.string.open_time);
		}
		invalidateMoney();
	}

	void invalidateMoney() {
		double price = 0;
		// The price source follows the same identity test as initView, so the layout shown and the
		// price used always agree.
		if ("vest".equals(identity) || "oldvest".equals(identity)) {
			if (!TextUtils.isEmpty(xufei_money))
				price = MathUtils.getDouble(xufei_money, 0);
		} else {
			if (!TextUtils.isEmpty(buy_money))
				price = MathUtils.getDouble(buy_money, 0);
		}
		int month = MathUtils.getInt(edit_month.getText().toString(), 1);
		// The total is month times price as a double. For example, 3 months at a price of "30"
		// shows "90.0", because String.valueOf on a double always keeps a decimal part.
		tv_money.setText(getString(R.string.s_suibao, String.valueOf(month * price)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.btn_submit:
			String month = edit_month.getText().toString();
			// An empty field is rejected here, before Integer.parseInt runs on it.
			if (StringUtils.stringIsEmpty(month)) {
				ContextUtil.toast("请输入正确的月份！");
			} else {
				int mMonth = Integer.parseInt(month);
				SRequest request = new SRequest(HttpInterface.VEST_BUY);
				request.put("groupid", "32");
				request.put("month", mMonth);
				HttpManager.getInstance().postMobileApi(this, request, new HttpHandler(this) {
					@Override
					public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
						VestActivity.this.finish();
					}

					// This empty override replaces HttpHandler's showToast for this request only.
					@Override
					protected void showToast(boolean success, Response response) {
					}

					@Override
					public void onResultError(int statusCOde, Header[] headers, Response response) throws JSONException {
						// The default error handling runs first. Code "9501" then also opens the
						// recharge dialog.
						super.onResultError(statusCOde, headers, response);
						if ("9501".equals(response.code)) {
							DialogView.showRechargeDialog(VestActivity.this);
						}
					}
				});
			}
			break;

		case R.id.tv_recharge:
			startActivity(new Intent(this, PayActivity.class));
			break;

		case R.id.iv_msg:
			// Any state other than GONE, whether VISIBLE or INVISIBLE, becomes GONE. GONE becomes
			// VISIBLE.
			ll_msg.setVisibility((View.GONE != ll_msg.getVisibility()) ? View.GONE : View.VISIBLE);
			break;

		case R.id.iv_minus:
			// The minus button stops at 1. It passes 1 as the fallback, so an empty field is
			// treated as 1 and nothing changes.
			int min = MathUtils.getInt(edit_month.getText().toString(), 1);
			if (min > 1)
				edit_month.setText(String.valueOf(min - 1));
			break;

		case R.id.iv_plus:
			// Passing 0 as the fallback means the first press on an empty field gives 1. The plus
			// button stops at 12.
			int plus = MathUtils.getInt(edit_month.getText().toString(), 0);
			if (plus < 12)
				edit_month.setText(String.valueOf(plus + 1));
			break;
		}
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This also fires for setText from the plus and minus buttons, which is how those buttons
		// refresh the total.
		invalidateMoney();
	}
}
