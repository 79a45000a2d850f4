/*
 * Activity that shows one web page full screen in a WebView built in code. onCreate builds and
 * configures the view, reads the URL from the "mpushwebview-intent" extra, and loads it only if
 * isAllowedUrl accepts it. The page loads with PushWebViewClient and PushDownloadListener, and the
 * back key steps through the page history before leaving.
 */
package com.fenrenix.push.richmedia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.fenrenix.push.util.DialogHelper;
import com.fenrenix.push.util.PushLogger;
import com.fenrenix.push.util.PushUtils;
import com.fenrenix.push.util.StringUtils2;

public class MPushWebView extends Activity{

	private WebView webView;
	ProgressDialog progressDialog;

	private void loadPage(String url) {
		if (!TextUtils.isEmpty(url)) {
			// The dialog is created only when a page is actually loaded; an empty URL loads
			// nothing.
			progressDialog = DialogHelper.createProgressDialog(this);
			webView.setWebViewClient(new PushWebViewClient(this));
			webView.setDownloadListener(new PushDownloadListener(this));
			webView.loadUrl(url);
		}
	}

	private boolean isAllowedUrl(String url) {
		if (!StringUtils2.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
			String domain = url.split("/")[2];
			String[] domainList = getResources().getStringArray(PushUtils.getDomainArrayResId(this));
			if (domainList != null) {
				for (String allowedDomain : domainList) {
					if (domain.equals(allowedDomain)) {
						return true;
					}
				}
			} else {
				// This exception is caught by onCreate's catch, so the activity stays up with no
				// page loaded.
				throw new RuntimeException("[mpush] domain list is null");
			}
		}
		return false;
	}

	protected void configureWebView() {
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setSupportZoom(false); 
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.getSettings().setBuiltInZoomControls(true);
		// removeJavascriptInterface exists from API 11; it drops these built-in bridge objects
		// from pages.
		if (Build.VERSION.SDK_INT >= 11) {
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		webView.requestFocusFromTouch();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// FLAG_SECURE keeps the window out of screenshots and non-secure displays.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			// Built on the application context, not the Activity.
			webView = new WebView(getApplicationContext());
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			setContentView(webView);
			configureWebView();
			String url = getIntent().getStringExtra("mpushwebview-intent");
			if (isAllowedUrl(url)) {
			    loadPage(url);
			}
		} catch (Exception e) {
			// Any exception during setup is logged here; the activity stays open with whatever was
			// set up before it.
			PushLogger.info("MPushWebView", "ClassNotFoundException", e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back goes to the previous page while history exists; otherwise the default handling
		// closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
	          webView.goBack();
	          return true;
	     }
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
