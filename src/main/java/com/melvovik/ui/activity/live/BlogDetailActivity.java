/*
 * Shows one article by id. onCreate reads the id from EXTRA_BLOG_ID, posts BLOG_DETAIL and fills
 * the title, time and content from the reply, rendering title and content as HTML. The comments
 * button opens BlogCommentActivity with the same id under the same extra key. The collect button
 * posts BLOG_COLLECT for a logged-in user or opens LoginActivity otherwise.
 */
package com.melvovik.ui.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.melvovik.AppDelegate;
import com.melvovik.R;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;
import com.melvovik.common.utils.StringUtils;
import com.melvovik.ui.activity.LoginActivity;
import com.melvovik.ui.activity.SecondActivity;
import com.sp.lib.common.support.net.client.SRequest;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * One article, with the way to its comments and to the user's collection.
 */
public class BlogDetailActivity extends SecondActivity {
    public static final String EXTRA_BLOG_ID = "BlogId";
    /**
     * Set once in onCreate and used by the detail request, the comments button and collect.
     */
    private String blogId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("文章");
        setContentView(R.layout.activity_blog_detail);
        blogId = getIntent().getStringExtra(EXTRA_BLOG_ID);
        findViewById(R.id.btn_comments).setOnClickListener(this);
        findViewById(R.id.btn_collect).setOnClickListener(this);
        SRequest request = new SRequest(HttpInterface.BLOG_DETAIL);
        request.put("bid", blogId);
        HttpManager.getInstance().postMobileApi(this, request, new HttpHandler(this) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                // response.data must be a JSON object, or parsing throws JSONException. addtime is
                // multiplied by 1000, so 1500 becomes 1500000, and a missing addtime reads as 0.
                JSONObject blog = new JSONObject(response.data);
                ((TextView) findViewById(R.id.tv_title)).setText(Html.fromHtml(blog.optString("title")));
                ((TextView) findViewById(R.id.tv_time)).setText(StringUtils.getFormTime(blog.optLong("addtime") * 1000));
                ((TextView) findViewById(R.id.tv_content)).setText(Html.fromHtml(blog.optString("content")));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comments:
                // BlogCommentActivity receives the id under this class's EXTRA_BLOG_ID key.
                startActivity(new Intent(this, BlogCommentActivity.class).putExtra(EXTRA_BLOG_ID, blogId));
                break;
            case R.id.btn_collect:
                collect();
                break;
            default:
                // Other ids go to the base class's click handling.
                super.onClick(v);
        }
    }

    private void collect() {
        // A logged-out user is sent to log in, and no request is made.
        if (!AppDelegate.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        SRequest request = new SRequest(HttpInterface.BLOG_COLLECT);
        request.put("bid", blogId);
        // The success callback is empty, so nothing on this screen changes after collecting.
        HttpManager.getInstance().postMobileApi(this, request, new HttpHandler(true) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) {
            }
        });
    }
}
