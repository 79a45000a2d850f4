/*
 * Web page screen that defaults to the app home URL, uses its own title bar and enables hardware
 * acceleration for its window. For activity id "8-94", each page start toggles the mine menu item:
 * disabled on the home URL, enabled anywhere else. A new intent reloads from its "key_url" extra,
 * falling back to the home URL, and takes its title from "activity_title_key".
 */
package com.wellebex.winner.pazq.application.hsactivity.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import com.wellebex.winner.pazq.pingan.constants.AppConstants;

@SuppressLint("SetJavaScriptEnabled")
public class MineHtmlActivity extends HtmlActivity {
	
	private class MinePageClient extends HtmlWebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			String activityId = getActivityId();
			// Only the "8-94" screen touches the menu; the second argument is always true here.
			if ("8-94".equals(activityId)) {
				if(AppConstants.UrlConstants.homeUrl.equals(url)){
					setMineMenuItemEnable(false, true);
				}else{
					setMineMenuItemEnable(true, true);
				}
				
			}
		}
		
	}


	@Override
	protected void onNewIntent(Intent intent) {
		// Assigned before super so the default is already set while the superclass handles the
		// intent.
		defaultUrl = AppConstants.UrlConstants.homeUrl;
		super.onNewIntent(intent);
		currentUrl = intent.getStringExtra("key_url");
		title = intent.getStringExtra("activity_title_key");
		if(TextUtils.isEmpty(currentUrl)){
			currentUrl = defaultUrl;
		}
		webView.loadUrl(currentUrl);
		// The title bar is rebuilt unless the page is embedded with "isview" set to "true".
		if(!("true".equals(intent.getStringExtra("isview")))) {
			initTitleBar();
		}	
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		defaultUrl = AppConstants.UrlConstants.homeUrl;
		super.onWellebexCreate(savedInstanceState);
		webView.setWebViewClient(new MinePageClient());
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}
	
	@Override
	public void setMineMenuItemEnable(boolean enable, boolean islogined) {
		super.setMineMenuItemEnable(enable, islogined);
	}

	@Override
	public void setLicaiMenuItemEnable(boolean enable, boolean islogined) {
		super.setLicaiMenuItemEnable(enable, islogined);
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		// A null title extra falls back to the superclass title.
		return title == null ? super.getCustomeTitle() : title;
	}
	
	@Override
	protected boolean hasCustomTitleBar() {
		return true;
	}
}
