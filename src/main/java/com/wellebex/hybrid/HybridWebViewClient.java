/*
 * Turns WebView page events into messages for the page's plugins through the HybridWebView's
 * PluginManager. When a page finishes, it also tells the HybridView to stop its spinner.
 */
package com.wellebex.hybrid;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the page's plugins and its view of the page's life: "onPageStarted", "onPageFinished"
 * (the spinner stops) and "onReceivedError".
 */
public class HybridWebViewClient extends WebViewClient {

	private final HybridView view;
	/**
	 * Not final: setWebView swaps the web view whose plugins receive later events.
	 */
	private HybridWebView webView;

	public HybridWebViewClient(HybridView view, HybridWebView webView) {
		this.view = view;
		this.webView = webView;
	}

	public void setWebView(HybridWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onPageStarted(WebView v, String url, Bitmap favicon) {
		webView.messageHandler.postMessage("onPageStarted", url);
	}

	@Override
	public void onPageFinished(WebView v, String url) {
		webView.messageHandler.postMessage("onPageFinished", url);
		// The spinner message is sent after the plugins hear of the finish.
		view.onMessage2("spinner", "stop");
	}

	@Override
	public void onReceivedError(WebView v, int errorCode, String description, String failingUrl) {
		JSONObject data = new JSONObject();
		try {
			data.put("errorCode", errorCode);
			data.put("description", description);
			data.put("url", failingUrl);
		} catch (JSONException e) {
			// If building the error data fails, nothing is posted.
			return;
		}
		webView.messageHandler.postMessage("onReceivedError", data);
	}
}
