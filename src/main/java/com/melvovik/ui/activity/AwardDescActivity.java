/*
 * Shows the bundled award-description HTML page in a WebView, with a back icon that closes the
 * screen.
 */
package com.melvovik.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.melvovik.R;
import com.melvovik.ui.BaseActivity;

public class AwardDescActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;
	private ImageView mBackIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_award_desc);

		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.loadUrl("file:///android_asset/award_description.html");

		mBackIv = (ImageView) findViewById(R.id.back);
		mBackIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mBackIv) {
			finish();
		}
	}
}
