package com.jalvirex.mobile.account_pa.activity;

import android.os.Bundle;

import com.jalvirex.mobile.account_pa.views.KHWebView;

/**
 * A screen that is one KHWebView showing the page at url.
 */
public class WebActivity extends BaseWebActivity {
	protected String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new KHWebView(this);
		setContentView(mWebView);
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
