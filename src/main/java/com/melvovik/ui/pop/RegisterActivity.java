/*
 * Runs phone-number registration as two fragments hosted in one FrameLayout built in code. The
 * first fragment requests an SMS code, then posts the phone and code for verification. On success
 * it swaps itself for RegisterStepTwo, handing both values over through setters and keeping itself
 * on the back stack. The second fragment posts the phone, nickname, password, invite code and
 * verified code to register. It then logs in with the same phone and password and opens
 * MainActivityEx.
 */
package com.melvovik.ui.pop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sp.lib.common.admin.AdminManager;
import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.util.ContextUtil;
import com.melvovik.AppDelegate;
import com.melvovik.R;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.AuthUtils;
import com.melvovik.common.utils.StringUtils;
import com.melvovik.ui.BaseFragment;
import com.melvovik.ui.activity.MainActivityEx;
import com.melvovik.ui.activity.SecondActivity;
import com.melvovik.ui.activity.WebViewActivity;
import com.melvovik.ui.widget.TimerButton;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;

/**
 * 用户注册页面
 */
public class RegisterActivity extends SecondActivity {
    RegisterStepOne registerStepOne;
    RegisterStepOne registerStepTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is created in code and given R.id.fragmentContainer, so both steps'
        // transactions can target it by that id; the first step is added under the tag "one".
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragmentContainer);
        setContentView(container);
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, new RegisterStepOne(), "one").commit();
    }

    /**
     * Only the view with id back is handled, and it routes to onBackPressed so a tap behaves like
     * the system back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    /**
     * 第一步，输入手机号和验证码
     */
    public static class RegisterStepOne extends BaseFragment {
        TimerButton btn_getYzm;
        EditText editYzm, edit_phone;
        TextView mAgreementTv;

        //step_1
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_register_1, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            edit_phone = (EditText) view.findViewById(R.id.edit_phone);
            editYzm = (EditText) view.findViewById(R.id.editYzm);
            btn_getYzm = (TimerButton) view.findViewById(R.id.btn_getYzm);
            mAgreementTv = (TextView) view.findViewById(R.id.tv_agreement);
            // The callback gives TimerButton a countdown text with one %d placeholder for the
            // seconds left, and a length of 60 seconds.
            btn_getYzm.setCallback(new TimerButton.Callback() {
                @Override
                public String getTickerText() {
                    return "%d秒后重新获取";
                }

                @Override
                public int getMaxTime() {
                    return 60;
                }
            });
            btn_getYzm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String phone = edit_phone.getText().toString();
                    // The code request is sent only when StringUtils.isMobileNO accepts the
                    // number, and btn_getYzm.start() runs only in onResultOk, so the countdown
                    // begins only after the server accepts the request.
                    if (!StringUtils.isMobileNO(phone)) {
                        ContextUtil.toast("请输入正确的手机号码");
                        return;
                    }
                    SRequest request = HttpInterface.phoneCode(phone);
                    HttpManager.getInstance().postMobileApi(null, request, new HttpHandler(getActivity()) {
                        @Override
                        public void onResultOk(int statusCOde, Header[] headers, Response response) {
                            btn_getYzm.start();
                        }

                        @Override
                        public Dialog onCreateDialog() {
                            return super.onCreateDialog();
                        }
                    });
                }
            });
            findViewById(R.id.btn_confirm1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String code = editYzm.getText().toString();
                    final String phone = edit_phone.getText().toString();
                    // This step checks only that the number has 11 characters, not the isMobileNO
                    // rule used for the code request, and the code is sent as typed.
                    if (phone.length() != 11) {
                        ContextUtil.toast("请输入正确的手机号");
                        return;
                    }
                    SRequest request = HttpInterface.verifyMobileCode(phone, code);
                    HttpManager.getInstance().postMobileApi(v.getContext(), request, new HttpHandler(getActivity()) {
                        @Override
                        public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                            // Phone and code were captured as final locals at click time, so step
                            // two receives the values that passed verification even if the fields
                            // are edited while the request runs.
                            RegisterStepTwo fragment = new RegisterStepTwo();
                            fragment.setPhone(phone);
                            fragment.setCode(code);
                            // Adding step two and removing this fragment in one transaction
                            // recorded under "one" lets a back-stack pop reverse both, putting
                            // step one back into the container.
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .add(R.id.fragmentContainer, fragment)
                                    .remove(RegisterStepOne.this)
                                    .addToBackStack("one")
                                    .commit();
                        }
                    });
                }
            });
            //协议
            mAgreementTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The agreement link opens WebViewActivity with the HttpInterface.TREATY
                    // address under the extra key extra_url.
                    startActivity(new Intent(getActivity(), WebViewActivity.class)
                            .putExtra("extra_url", HttpInterface.TREATY));
                }
            });
        }
    }

    /**
     * 第二步，输入密码和昵称
     */
    public static class RegisterStepTwo extends BaseFragment {
        EditText editNick, edit_psw, edit_tuijian;
        /**
         * phone and code are plain fields, not fragment arguments; they are set only through
         * setPhone and setCode, which step one calls before committing the transaction.
         */
        private String phone;
        private String code;
        /**
         * Built by AuthUtils.get over the nickname and password fields, with null as the middle
         * argument; the click handler sends the registration only when its start() returns true.
         */
        private AdminManager adminManager;

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setCode(String code) {
            this.code = code;
        }

        //step_2
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_register_2, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            editNick = (EditText) findViewById(R.id.edit_nick);
            edit_psw = (EditText) findViewById(R.id.edit_psw);
            edit_tuijian = (EditText) findViewById(R.id.edit_tuijian);
            adminManager = AuthUtils.get(editNick, null, edit_psw);
            findViewById(R.id.btn_confirm2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These three values go into the register request together with the phone and
                    // code from step one; on success tryLogin reuses the same phone as the user
                    // name and the password typed here.
                    final String nick = editNick.getText().toString();
                    final String psw = edit_psw.getText().toString();
                    final String invite_code = edit_tuijian.getText().toString();
                    if (adminManager.start()) {
                        SRequest request = HttpInterface.register(phone, nick, psw, invite_code, code);
                        HttpManager.getInstance().postMobileApi(v.getContext(), request, new HttpHandler(getActivity()) {
                            @Override
                            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                                tryLogin(phone, psw);
                            }
                        });
                    }
                }
            });
        }

        private void tryLogin(final String userName, final String password) {
            // The login request is skipped when either value is empty. On success, onResultOk
            // hands response.data and both credentials to AppDelegate.login.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                HttpManager.getInstance().postMobileApi(getActivity(), HttpInterface.login(userName, password), new HttpHandler(false) {
                    @Override
                    public void onResultOk(int statusCOde, Header[] headers, Response response) {
                        AppDelegate.getInstance().login(response.data, userName, password);
                    }

                    @Override
                    public Dialog onCreateDialog() {
                        // The progress dialog is built only while the fragment is attached; when
                        // getActivity() is null, null is returned instead.
                        return getActivity() == null ? null : ProgressIDialog.show(getActivity(), "注册成功，正在跳转..");
                    }


                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // After super.onFinish(), MainActivityEx is started with
                        // FLAG_ACTIVITY_CLEAR_TOP. If that activity is already in the task, the
                        // flag closes the activities above it, this registration screen among
                        // them.
                        startActivity(new Intent(getActivity(), MainActivityEx.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                });
            }
        }
    }
}
