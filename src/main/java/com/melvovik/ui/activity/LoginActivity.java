/*
 * Login screen. It reads the name and password fields, sends them to the login API through
 * HttpManager and passes the returned data to AppDelegate. The screen closes only when AppDelegate
 * accepts the login. The login button and the register link both send their clicks to this
 * screen's onClick.
 */
package com.melvovik.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvovik.AppDelegate;
import com.melvovik.R;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.SharedPreferenceUtil;
import com.melvovik.ui.pop.RegisterActivity;
import com.sp.lib.common.util.ContextUtil;

import cz.msebera.android.httpclient.Header;

/**
 * 登录: the last name used is filled in; a successful login closes the screen.
 */
public class LoginActivity extends SecondActivity {
    private EditText editName;
    private EditText editPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("登录");
        setContentView(R.layout.activity_login);
        editName = (EditText) findViewById(R.id.edit_name);
        editPwd = (EditText) findViewById(R.id.edit_pwd);
        // Fills in the last stored login name so the user usually only has to type the password.
        editName.setText(SharedPreferenceUtil.getInstance().getLoginName());
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The name is trimmed but the password is not, so spaces in a password count as
                // part of it.
                login(editName.getText().toString().trim(), editPwd.getText().toString());
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            default:
                // Any other id, such as a back view, goes to the parent class's onClick.
                super.onClick(v);
        }
    }

    private void login(final String userName, final String password) {
        // The check runs after trimming, so a name of only spaces is refused with a toast and no
        // request is sent.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            ContextUtil.toast("请输入用户名和密码");
            return;
        }
        HttpManager.getInstance().postMobileApi(this, HttpInterface.login(userName, password), new HttpHandler(this) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) {
                // When AppDelegate.login returns false the screen stays open so the user can try
                // again. userName and password are final so this handler can use them.
                if (AppDelegate.getInstance().login(response.data, userName, password)) {
                    finish();
                }
            }
        });
    }
}
