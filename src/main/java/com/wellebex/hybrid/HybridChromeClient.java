package com.wellebex.hybrid;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.wellebex.hybrid.api.PluginResult;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The page's way to native code: a prompt whose default value is "hybrid:" followed by
 * [service, action, callbackId] and whose message is the JSON arguments runs that plugin action;
 * its result goes back as the prompt's answer and to the page's callback.
 */
public class HybridChromeClient extends WebChromeClient {

	private static final String PREFIX = "hybrid:";

	private HybridWebView webView;

	public HybridChromeClient(HybridView view, HybridWebView webView) {
		this.webView = webView;
	}

	public void setWebView(HybridWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onJsPrompt(WebView v, String url, String message, String defaultValue, JsPromptResult result) {
		if (defaultValue == null || !defaultValue.startsWith(PREFIX)) {
			return false;
		}
		try {
			JSONArray call = new JSONArray(defaultValue.substring(PREFIX.length()));
			String callbackId = call.getString(2);
			PluginResult answer = webView.messageHandler.exec(call.getString(0), call.getString(1), callbackId, message);
			webView.sendResult(answer, callbackId);
			result.confirm(answer.getStatus().name());
		} catch (JSONException e) {
			result.confirm(PluginResult.Status.ERROR.name());
		}
		return true;
	}
}
