/*
 * Lets the user buy fan membership in a group for 1 to 12 months. onCreate reads the user name,
 * group id and starting month from the intent, binds the views, wires the listeners and then
 * requests the balance and the per-month fan price. When that reply arrives, the notice and month
 * field are redrawn. Each edit of the month field is clamped and repriced through calculateMoney,
 * and the minus and plus buttons step it within 1–12. Submitting posts the group id and month; on
 * success the activity returns RESULT_OK with the fan-changed and fan-type extras and closes.
 */
package com.melvovik.ui.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.ContextUtil;
import com.melvovik.R;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.StringUtils;
import com.melvovik.ui.BaseActivity;
import com.melvovik.ui.activity.pay.PayActivity;
import com.melvovik.ui.widget.DialogView;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class BecomeFansActivity extends BaseActivity {
    /**
     * The first three keys are read from the starting intent; EXTRA_FAN_TYPE and EXTRA_FAN_CHANGED
     * are written into the result intent.
     */
    public static final String EXTRA_USER_NAME = "userName";
    public static final String EXTRA_GROUPID = "groupid";
    public static final String EXTRA_OPEN_MONTH = "duration";
    public static final String EXTRA_FAN_TYPE = "fan_type";
    public static final String EXTRA_FAN_CHANGED="fan";

    private TextView tvHeadTitle;
    private ImageView back;
    private TextView tvRecharge;
    private TextView tvTime;
    private ImageView ivMinus;
    private EditText edit_month;
    private ImageView ivPlus;
    private TextView tvMsg;
    private TextView tvSb;
    private TextView tvFlower;
    private ImageView ivGold;
    private TextView tvBalance;
    private Button btnSubmit;
    private ImageView ivMsg;
    private LinearLayout mMsgLayout;
    private String userName;
    private String groupId;
    /**
     * Set only from the intent and by the minus and plus buttons; typed edits do not update it, so
     * those buttons reparse the field before stepping.
     */
    private int month = 1;
    /**
     * Tracks whether the extra message layout is showing; ivMsg toggles it.
     */
    private boolean msgIsShow;
    /**
     * Per-month price from the server; it stays 0.0 until getUserMoney succeeds, so totals shown
     * before then are zero.
     */
    private Double fan_price = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);

        // Order matters: the title needs userName from initData, the listeners need the views
        // found by initView, and getUserMoney needs groupId.
        initData();
        initView();
        initViewData();
        initEvent();
        getUserMoney();
    }
    private void initData(){
        Intent intent = getIntent();
        userName = intent.getStringExtra(EXTRA_USER_NAME);
        groupId = intent.getStringExtra(EXTRA_GROUPID);
        // Defaults to 1 when the extra is absent; the value is not range-checked here.
        month = intent.getIntExtra(EXTRA_OPEN_MONTH, 1);
    }
    private void initView(){
        tvHeadTitle = (TextView) findViewById(R.id.tv_headTitle);
        back = (ImageView) findViewById(R.id.back);
        tvRecharge = (TextView) findViewById(R.id.tv_recharge);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivMinus = (ImageView) findViewById(R.id.iv_minus);
        edit_month = (EditText) findViewById(R.id.edit_month);
        ivPlus = (ImageView) findViewById(R.id.iv_plus);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        tvSb = (TextView) findViewById(R.id.tv_sb);
        tvFlower = (TextView) findViewById(R.id.tv_flower);
        ivGold = (ImageView) findViewById(R.id.iv_gold);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        ivMsg = (ImageView) findViewById(R.id.iv_msg);
        mMsgLayout = (LinearLayout) findViewById(R.id.ll_msg);
    }
    private void initViewData(){
        tvHeadTitle.setText("加入" + userName + "的铁粉");
        // Before the price reply this shows the initial 0.0.
        tvMsg.setText(getString(R.string.flower_s_notice,fan_price+""));
        // The first call comes before the text watcher is installed; on the later call after the
        // price reply, this setText fires the watcher, which reprices the total.
        edit_month.setText("" + month);
        edit_month.setSelection(edit_month.getText().toString().length());
    }

    /**
     * Multiplies months by the per-month price with BigDecimal and writes the same total into two
     * labels. For example, 3 months at 9.9 gives 3 × 9.9 = "29.7"; BigDecimal.valueOf uses the
     * double's short string form, so the result carries no long binary tail.
     */
    private void calculateMoney(int months) {
        BigDecimal bDmonth = new BigDecimal(months);
        BigDecimal bDflower = BigDecimal.valueOf(fan_price);
        String fan_total_price = bDmonth.multiply(bDflower).toString();
        tvFlower.setText(getString(R.string.s_duo,fan_total_price));
        tvSb.setText(getString(R.string._s_shuibao_, fan_total_price));
    }

    private void initEvent(){
        back.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
        ivMinus.setOnClickListener(this);
        ivPlus.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ivMsg.setOnClickListener(this);
        edit_month.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // num stays 0 when parsing fails, for example on "9999999999", which overflows
                // int; it then falls into the below-1 branch and the field is reset to 1.
                int num = 0;
                // An empty field prices 0 months instead of clamping, so the user can clear the
                // field and type a new value.
                if (null != s && !"".equals(s.toString())) {
                    // For input such as "05", the text becomes "1"; that setText re-enters this
                    // watcher, which then prices 1 month.
                    if (s.toString().startsWith("0")) {
                        ContextUtil.toast("输入的月数不能以0开头！");
                        edit_month.setText("1");
                    } else {
                        // Keeps the cursor at the end of what the user typed.
                        edit_month.setSelection(s.length());
                        try {
                            num = Integer.parseInt(s.toString());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // For input "15", this branch shows the range toast and writes "12". That
                        // setText re-enters this watcher with "12", which falls into the last
                        // branch and is priced again.
                        if (num > 12) {
                            ContextUtil.toast("您输入的值必须在1-12之间");
                            num = 12;
                            edit_month.setText("12");
                            calculateMoney(num);
                        } else if (num < 1) {
                            ContextUtil.toast("您输入的值必须在1-12之间");
                            num = 1;
                            edit_month.setText("1");
                            calculateMoney(num);
                        } else {
                            calculateMoney(num);
                        }
                    }
                } else {
                    // With an empty field the shown total is 0 months times the price, for example
                    // "0.0".
                    calculateMoney(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each click is dispatched by comparing the clicked view with the stored widgets.
        if(v == back){
            finish();
        }else if(v == tvRecharge){
            startActivity(new Intent(this, PayActivity.class));
        }else if(v == ivMinus){
            // Filling an empty field with "1" first keeps parseInt from receiving an empty string.
            // Decrementing only above 1 keeps the floor at 1.
            checkMonth();//检测输入的值
            String s = edit_month.getText().toString();
            month = Integer.parseInt(s);
            if(month > 1){
                month --;
                edit_month.setText(""+month);
            }
        }else if(v == ivPlus){
            // Same guard as minus; incrementing only below 12 keeps the ceiling at 12.
            checkMonth();//检测输入的值
            String s = edit_month.getText().toString();
            month = Integer.parseInt(s);
            if(month < 12){
                month ++;
                edit_month.setText(""+month);
            }
        }else if(v == ivMsg){
            // Flips the flag and the layout visibility together so they stay in step.
            if(msgIsShow){
                msgIsShow = false;
                mMsgLayout.setVisibility(View.GONE);
            }else{
                msgIsShow = true;
                mMsgLayout.setVisibility(View.VISIBLE);
            }
        }else if (v == btnSubmit){
            // Submits whatever the field holds; the watcher has already replaced leading-zero and
            // out-of-range input.
            String s = edit_month.getText().toString();
            if(StringUtils.stringIsEmpty(s)){
                ContextUtil.toast("请输入正确的月份！");
                return;
            }
            int mMonth = Integer.parseInt(s);
            SRequest request = new SRequest(HttpInterface.BE_COME_FANS);
            request.put("groupid", groupId);
            request.put("month", mMonth);
            // On success the caller receives RESULT_OK with the fan-changed flag set and the fan
            // type, and this screen closes.
            HttpManager.getInstance().postMobileApi(this, request, new HttpHandler(this) {
                @Override
                public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_FAN_CHANGED, true);
                    data.putExtra(EXTRA_FAN_TYPE, "3");
                    BecomeFansActivity.this.setResult(RESULT_OK, data);
                    BecomeFansActivity.this.finish();
                }

                // Empty override, so the base handler's showToast behaviour is replaced with
                // nothing for this request.
                @Override
                protected void showToast(boolean isErrorResponse, Response response) {
                }

                @Override
                public void onResultError(int statusCOde, Header[] headers, Response response) throws JSONException {
                    // The base error handling runs first; the code check below adds a dialog on
                    // top of it.
                    super.onResultError(statusCOde, headers, response);
                    if("9501".equals(response.code)){
                        //提示充值
                        DialogView.showRechargeDialog(BecomeFansActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Posts the group id and reads "fan_price" and "money" from the JSON in the reply data. It
     * then reruns initViewData, which redraws the price notice and rewrites the field with month;
     * that rewrite fires the watcher and reprices the total.
     */
    public void getUserMoney() {
        SRequest request = new SRequest(HttpInterface.GET_MONEY);
        request.put("groupid", groupId);
        HttpManager.getInstance().postMobileApi(this, request, new HttpHandler(this) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                JSONObject json = new JSONObject(response.data);
                fan_price = json.getDouble("fan_price");
                tvBalance.setText(json.getString("money"));
                initViewData();
            }
        });
    }

    /**
     * Only an empty field is corrected; the setText also fires the watcher, which prices 1 month.
     */
    private void checkMonth() {
        String s = edit_month.getText().toString();
        if(StringUtils.stringIsEmpty(s)){
            edit_month.setText("1");
        }
    }
}
