package com.melvovik.common.http;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.melvovik.AppDelegate;
import com.melvovik.ui.activity.LoginActivity;
import com.sp.lib.common.util.ContextUtil;
import com.sp.lib.common.util.SLog;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Reads the backend's envelope {status, code, message, data} and hands it on: onResultOk when
 * status is true, onResultError otherwise, onException when the request or a handler fails;
 * onFinish always runs last. The server's message is shown through showToast on every error,
 * and on success too when the handler was made with showToast true.
 */
public abstract class HttpHandler extends AsyncHttpResponseHandler {
    /**
     * The code the backend answers with when the request needs a logged-in user.
     */
    public static final String CODE_NEED_LOGIN = "9001";

    private final Context mContext;
    private final boolean mShowToast;
    private Dialog mDialog;

    public HttpHandler() {
        this(null, false);
    }

    public HttpHandler(Context context) {
        this(context, false);
    }

    public HttpHandler(boolean showToast) {
        this(null, showToast);
    }

    private HttpHandler(Context context, boolean showToast) {
        mContext = context;
        mShowToast = showToast;
    }

    public abstract void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException;

    public void onResultError(int statusCode, Header[] headers, Response response) throws JSONException {
        if (CODE_NEED_LOGIN.equals(response.code)) {
            onNeedLogin();
        }
    }

    protected void showToast(boolean showToast, Response response) {
        if (!TextUtils.isEmpty(response.message)) {
            ContextUtil.toast(response.message);
        }
    }

    /**
     * The progress dialog shown while the request runs; none by default.
     */
    public Dialog onCreateDialog() {
        return null;
    }

    public void onException() {
        ContextUtil.toast("网络异常，请稍后重试");
    }

    /**
     * Logs the user out and opens the login screen.
     */
    public void onNeedLogin() {
        AppDelegate.getInstance().logout();
        Context context = mContext != null ? mContext : AppDelegate.getInstance();
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onStart() {
        mDialog = onCreateDialog();
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            Response response = parse(responseBody);
            SLog.debug(response);
            if (!response.status || mShowToast) {
                showToast(mShowToast, response);
            }
            if (response.status) {
                onResultOk(statusCode, headers, response);
            } else {
                onResultError(statusCode, headers, response);
            }
        } catch (JSONException | RuntimeException e) {
            SLog.log("HttpHandler", String.valueOf(e));
            onException();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        SLog.log("HttpHandler", statusCode + " " + error);
        onException();
    }

    @Override
    public void onFinish() {
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window it belonged to is gone
            }
        }
        mDialog = null;
    }

    static Response parse(byte[] body) throws JSONException {
        JSONObject object = new JSONObject(new String(body == null ? new byte[0] : body, java.nio.charset.Charset.forName("UTF-8")));
        Response response = new Response();
        response.status = object.optBoolean("status");
        response.code = object.optString("code");
        response.message = object.optString("message");
        Object data = object.opt("data");
        response.data = data == null || data == JSONObject.NULL ? null : data.toString();
        return response;
    }
}
