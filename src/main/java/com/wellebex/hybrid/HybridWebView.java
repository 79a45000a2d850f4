package com.wellebex.hybrid;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.wellebex.hybrid.api.PluginResult;

import org.json.JSONObject;

import java.util.Map;

/**
 * The web view of a HybridView: runs scripts, carries the page's plugins (messageHandler) and
 * sends their results back to the page.
 */
public class HybridWebView extends WebView {

	public final PluginManager messageHandler;
	/** the address the view's pages start from; pages under it are allowed */
	public String baseUrl;

	@SuppressLint("SetJavaScriptEnabled")
	public HybridWebView(HybridView view) {
		super(view.getActivity());
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		messageHandler = new PluginManager(view, this);
	}

	/**
	 * Loads url; with clearHistory the pages before it are dropped. params are not sent: local
	 * pages take none.
	 */
	public void loadUrl(String url, boolean openExternal, boolean clearHistory, Map<String, Object> params) {
		loadUrl(url);
		if (clearHistory) {
			clearHistory();
		}
	}

	/** Local pages, and pages under the view's base address, may be loaded. */
	public boolean isAllowedUrl(String url) {
		return url != null && (url.startsWith("file://") || (baseUrl != null && url.startsWith(baseUrl)));
	}

	public void evaluateJs(String js) {
		loadUrl("javascript:" + js);
	}

	/** Fires a document event on the page with the data as a string. */
	public void fireEvent(String event, Object data) {
		evaluateJs("try{cordova.fireDocumentEvent(" + JSONObject.quote(event) + ",{data:"
				+ JSONObject.quote(String.valueOf(data)) + "});}catch(e){}");
	}

	public void sendResult(PluginResult result, String callbackId) {
		if (result.getStatus() != PluginResult.Status.NO_RESULT) {
			evaluateJs(result.toCallbackScript(callbackId));
		}
	}
}
