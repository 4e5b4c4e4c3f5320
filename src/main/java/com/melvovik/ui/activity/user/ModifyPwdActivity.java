/*
 * Changes the account password: checks the three fields locally, posts the old and new passwords
 * to CHANGE_PWD, and on success toasts and closes.
 */
package com.melvovik.ui.activity.user;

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

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIv;
    private EditText mOldPwdEt, mNewPwdEt, mConfirPwdEt;
    private Button mSubmitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        initData();
        initView();
        initViewData();
        initEvent();
    }

    /**
     * Looks up all views; the other init steps are empty, so listeners are attached only after
     * this in initEvent.
     */
    private void initData() {
        mBackIv = (ImageView) findViewById(R.id.back);
        mOldPwdEt = (EditText) findViewById(R.id.et_oldPwd);
        mNewPwdEt = (EditText) findViewById(R.id.et_newPwd);
        mConfirPwdEt = (EditText) findViewById(R.id.et_confirmPwd);
        mSubmitBtn = (Button) findViewById(R.id.btn_submit);
    }

    private void initView() {
    }

    private void initViewData() {
    }

    private void initEvent() {
        mBackIv.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBackIv) {
            this.finish();
        } else if (v == mSubmitBtn) {
            String oldPwd = mOldPwdEt.getText().toString();
            String newPwd = mNewPwdEt.getText().toString();
            String confirPwd = mConfirPwdEt.getText().toString();

            // Checks run in order and stop at the first failure: old empty, then new empty, then
            // mismatch.
            if (StringUtils.stringIsEmpty(oldPwd)) {
                ContextUtil.toast("当前密码不能为空!");
            } else if (StringUtils.stringIsEmpty(newPwd)) {
                ContextUtil.toast("新密码不能为空!");
            } else if (!confirPwd.equals(newPwd)) {
                ContextUtil.toast("两次输入密码不一致!");
            } else {
                SRequest request = new SRequest(HttpInterface.CHANGE_PWD);
                // The current password goes as "password" and the new one as "passwordnew".
                request.put("password", oldPwd);
                request.put("passwordnew", newPwd);
                HttpManager.getInstance().postMobileApi(ModifyPwdActivity.this, request, new HttpHandler(ModifyPwdActivity.this) {
                    @Override
                    public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                        ContextUtil.toast("密码修改成功!");
                        // The screen closes only on success; any other reply is left to
                        // HttpHandler and the fields stay filled.
                        finish();
                    }
                });
            }
        }
    }
}
