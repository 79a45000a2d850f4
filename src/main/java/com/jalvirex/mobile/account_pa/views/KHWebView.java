package com.jalvirex.mobile.account_pa.views;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.core.happy.webview.BaseWebView;

/**
 * The account-opening pages' web view: the web kit's BaseWebView, whose callJSDirectly hands
 * results (such as an uploaded photo's) back to the page.
 */
public class KHWebView extends BaseWebView {

	public KHWebView(Context context) {
		super(context);
	}

	public KHWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
