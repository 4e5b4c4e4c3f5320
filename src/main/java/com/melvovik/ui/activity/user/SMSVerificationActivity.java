/*
 * Checks the user's current phone number before it can be rebound. The number arrives in the
 * launching intent's "value" extra and is shown formatted, and one onClick handles the three
 * controls. The code button asks the server to send a code and starts a 60-second countdown.
 * Submit posts the typed code to the phone-unbind endpoint and, on success, ends with RESULT_OK so
 * the caller can go on.
 */
package com.melvovik.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.melvovik.ui.widget.TimerButton;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;

/**
 * 短信验证
 */
public class SMSVerificationActivity extends BaseActivity {

    /**
     * Current number, read from the caller's "value" extra in initData; used for the display text
     * and for the send-code request.
     */
    private String phone;

    //    手机号
    private TextView mPhoneTv;

    //    退出按钮
    private ImageView mBackIv;

    //    验证
    private EditText mYzmEt;

    // 获取验证按钮
    private TimerButton mGetYzmBtn;

    // 提交按钮
    private Button mSubmitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sms_verification);

        // Order matters: phone must be read and the views bound before initViewData writes the
        // formatted number into mPhoneTv.
        initData();

        initView();
        initViewData();
        initEvent();
    }

    private void initData() {
        phone = getIntent().getStringExtra("value");
    }

    private void initView() {
        mPhoneTv = (TextView) findViewById(R.id.tv_phone);
        mBackIv = (ImageView) findViewById(R.id.back);
        mYzmEt = (EditText) findViewById(R.id.et_verification);
        mGetYzmBtn = (TimerButton) findViewById(R.id.btn_getYzm);
        mSubmitBtn = (Button) findViewById(R.id.btn_submit);
    }

    private void initViewData() {
        mPhoneTv.setText("验证手机：" + StringUtils.phoneFormat(phone));
    }

    private void initEvent() {
        mBackIv.setOnClickListener(this);
        // Supplies the countdown label as a format string with one %d and a maximum of 60 for the
        // timer button.
        mGetYzmBtn.setCallback(new TimerButton.Callback() {
            @Override
            public String getTickerText() {
                return "%d秒后重新获取";
            }

            @Override
            public int getMaxTime() {
                return 60;
            }
        });
        mGetYzmBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBackIv) {
            finish();
        } else if (v == mGetYzmBtn) {
            SRequest request = HttpInterface.phoneCode(phone);
            // The countdown starts as soon as the request is sent, not on success, so it runs even
            // if sending fails; the success handler has nothing to do.
            mGetYzmBtn.start();
            HttpManager.getInstance().postMobileApi(v.getContext(), request, new HttpHandler(this) {
                @Override
                public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                }
            });
        } else if (v == mSubmitBtn) {
            String code = mYzmEt.getText().toString();
            // Empty input and anything shorter than 4 characters is rejected locally, e.g. "123"
            // shows the toast and no request is sent; longer codes go to the server as typed.
            if (StringUtils.stringIsEmpty(code) || code.length() < 4) {
                ContextUtil.toast("请输入正确的验证码");
                return;
            }
            // Only the code is posted here; the phone number is not added to this request.
            SRequest request = new SRequest(HttpInterface.CANCEL_PHONEBIND);
            request.put("code", code);
            HttpManager.getInstance().postMobileApi(this, request, new HttpHandler(this) {
                @Override
                public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                    // The profile's verify handler goes on to binding, so the new phone comes back
                    // to the profile.
                    SMSVerificationActivity.this.setResult(RESULT_OK);
                    SMSVerificationActivity.this.finish();
                }
            });

        }
    }

}
