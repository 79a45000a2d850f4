/*
 * Full-screen WebView page whose URL comes from the "desktop_weburl" config entry, with JavaScript
 * and built-in zoom enabled. Links followed inside the page load in the same view. The title is
 * taken from config item "2-15" when it exists.
 */
package com.wellebex.winner.pazq.application.hsactivity.home;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.common.config.ConfigManager;

public class DesktopWebPageActivity extends AbstractActivity{

	private WebView webView;
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.desktop_webpage_activity);

		webView = (WebView) this.findViewById(R.id.desktop_webview);
		WebViewClient client = new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every followed link inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
			
		};
		webView.setWebViewClient(client);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		
		webView.loadUrl(PASApplication.getInstance2().getConfigManager().getString("desktop_weburl"));
		
	}

	@Override
	public CharSequence getCustomeTitle() {
		
    	// Yields null when no "2-15" entry exists, which leads to the fixed fallback title.
    	ConfigManager.ConfigItem desktopHashMap = (ConfigManager.ConfigItem) PASApplication.getInstance2()
    			.getConfigManager().getConfigItems().get("2-15");
        if (desktopHashMap != null) {
        	return desktopHashMap.getTitle();
        }
        
        return "URL跳转";
	}

	

}
