package com.wellebex.hybrid.api;

import android.content.Intent;

import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.HybridWebView;

import org.json.JSONArray;

/**
 * A native service that a page calls by name (hybrid.exec(service, action, args)). The web view's
 * PluginManager creates it, sets host and webView, hands it the page's calls and the messages
 * of the page's life ("onPageStarted", "onPageFinished", ...).
 */
public abstract class Plugin {

	/** the view whose page the plugin serves */
	public HybridView host;
	public HybridWebView webView;

	public abstract PluginResult execute(String action, JSONArray args, String callbackId);

	/** A message posted to all plugins; a non-null answer ends the round. */
	public Object onMessage(String id, Object data) {
		return null;
	}

	/** Hands a later result to the page's callback. */
	public void sendResult(PluginResult result, String callbackId) {
		if (webView != null) {
			webView.sendResult(result, callbackId);
		}
	}

	public void onPause(boolean multitasking) {
	}

	public void onResume(boolean multitasking) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onDestroy() {
	}
}
