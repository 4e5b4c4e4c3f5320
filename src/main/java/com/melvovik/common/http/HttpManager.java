/*
 * Holds one AsyncHttpClient for the process and posts or gets SRequests through it. getUrl builds
 * the full address by putting HOST before a relative path and adding the stored url suffix as a
 * query part. The suffix is read again on every call, so a login or logout affects the next
 * request.
 */
package com.melvovik.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.melvovik.common.utils.SharedPreferenceUtil;
import com.sp.lib.common.support.net.client.SRequest;

/**
 * Sends the app's requests to HttpInterface.HOST, with the logged-in user's url suffix.
 */
public class HttpManager {
    private static HttpManager instance;
    private final AsyncHttpClient client = new AsyncHttpClient();

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public AsyncHttpClient getClient() {
        return client;
    }

    public RequestHandle postMobileApi(Context context, SRequest request, HttpHandler handler) {
        return client.post(context, getUrl(request), request, handler);
    }

    public RequestHandle getMobileApi(Context context, SRequest request, HttpHandler handler) {
        return client.get(context, getUrl(request), request, handler);
    }

    /**
     * HOST + path, followed by the login's url suffix when there is one.
     */
    static String getUrl(SRequest request) {
        // Paths already starting with http are used as they are; others, such as "/api/live", get
        // HOST in front.
        String url = request.getUrl().startsWith("http") ? request.getUrl() : HttpInterface.HOST + request.getUrl();
        String suffix = SharedPreferenceUtil.getInstance().getUrlSuffix();
        if (TextUtils.isEmpty(suffix)) {
            return url;
        }
        // A "?" starts the query unless one is already there: with suffix s, "/api/a" gives
        // "/api/a?s" and "/api/a?x=1" gives "/api/a?x=1&s".
        return url + (url.contains("?") ? "&" : "?") + suffix;
    }
}
