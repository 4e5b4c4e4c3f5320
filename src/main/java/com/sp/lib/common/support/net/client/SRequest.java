package com.sp.lib.common.support.net.client;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * The parameters of one request, with the url they go to.
 */
public class SRequest extends RequestParams {
    private final String url;

    public SRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlWithParams() {
        return AsyncHttpClient.getUrlWithQueryString(false, url, this);
    }
}
