/*
 * Binds a new phone number to the account in two steps. The get-code button checks the number,
 * starts a 60-second countdown and posts a phoneCode request whose reply message is toasted. The
 * submit button checks the number and the code again, posts both to EDIT_PHONEBIND, and on success
 * returns the number to the caller and closes.
 */
package com.melvovik.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
import org.json.JSONObject;

public class BoundPhoneActivity extends BaseActivity {
    private ImageView mBackIv;
    private EditText mYzmEt, mPhoneEt;
    private TimerButton mGetYzmBtn;
    private Button mSubmitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_phone);
        initData();
        initView();
        initViewData();
        initEvent();
    }

    private void initData() {
    }

    private void initView() {
        mBackIv = (ImageView) findViewById(R.id.back);
        mYzmEt = (EditText) findViewById(R.id.et_verification);
        mGetYzmBtn = (TimerButton) findViewById(R.id.btn_getYzm);
        mSubmitBtn = (Button) findViewById(R.id.btn_submit);
        mPhoneEt = (EditText) findViewById(R.id.et_phone);
    }

    private void initViewData() {
    }

    private void initEvent() {
        mBackIv.setOnClickListener(this);
        // The countdown text is a format string whose %d takes the seconds left, counting down
        // from the 60 returned below.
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
            this.finish();
        } else if (v == mGetYzmBtn) {
            String phone = mPhoneEt.getText().toString();
            if (StringUtils.stringIsEmpty(phone)) {
                ContextUtil.toast("请输入手机号码!");
            } else if (phone.length() < 11) {
                ContextUtil.toast("请输入正确的手机号码!");
            } else {
                SRequest request = HttpInterface.phoneCode(phone);
                // The countdown starts before the request is sent, so the button stays locked for
                // the full 60 seconds whatever the reply.
                mGetYzmBtn.start();
                HttpManager.getInstance().postMobileApi(v.getContext(), request, new HttpHandler(this) {

                    @Override
                    public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                        // response.data is parsed as JSON, and its "message" field is shown; a
                        // missing field gives optString's empty string.
                        String jsonStr = response.data;
                        if (jsonStr != null) {
                            ContextUtil.toast(new JSONObject(jsonStr).optString("message"));
                        }
                    }

                    @Override
                    public void onResultError(int statusCOde, Header[] headers, Response response) throws JSONException {
                        // Errors go to HttpHandler's default handling unchanged.
                        super.onResultError(statusCOde, headers, response);
                    }
                });
            }
        } else if (v == mSubmitBtn) {
            // Final so the response handler below can return it to the caller.
            final String phone = mPhoneEt.getText().toString();
            if (StringUtils.stringIsEmpty(phone)) {
                ContextUtil.toast("请输入手机号码!");
            } else if (phone.length() < 11) {
                ContextUtil.toast("请输入正确的手机号码!");
            } else {
                String code = mYzmEt.getText().toString();
                // A code needs at least four characters; "123" is refused locally without a
                // request.
                if (StringUtils.stringIsEmpty(code) || code.length() < 4) {
                    ContextUtil.toast("请输入正确的验证码");
                } else {
                    SRequest request = new SRequest(HttpInterface.EDIT_PHONEBIND);
                    request.put("mobile", phone);
                    request.put("code", code);
                    HttpManager.getInstance().postMobileApi(BoundPhoneActivity.this, request, new HttpHandler(BoundPhoneActivity.this) {

                        @Override
                        public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                            ContextUtil.toast("新手机号码绑定成功!");
                            Intent data = new Intent();
                            data.putExtra("data_key", phone);
                            // The caller reads the new number from "data_key".
                            BoundPhoneActivity.this.setResult(RESULT_OK, data);
                            finish();
                        }
                    });

                }
            }

        }
    }
}
