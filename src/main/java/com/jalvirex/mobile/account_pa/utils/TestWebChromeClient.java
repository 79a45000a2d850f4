/*
 * A WebChromeClient that logs each overridden callback at info level under a fixed tag, then
 * delegates to the base class. WebView behaviour therefore stays the default. Most callbacks log
 * only the event name, not its arguments.
 */
package com.jalvirex.mobile.account_pa.utils;

import android.annotation.TargetApi;
import android.os.Message;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class TestWebChromeClient extends WebChromeClient{
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		Log.i("ydh", "onJsAlert");
		// The base method returns false, so the WebView shows its default alert dialog.
		return super.onJsAlert(view, url, message, result);
	}
	
	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		Log.i("ydh", "onJsConfirm");
		return super.onJsConfirm(view, url, message, result);
	}
	
	/**
	 * Marks this override as needing API level 8, where ConsoleMessage was introduced, so lint
	 * accepts it on older minimum SDKs.
	 */
	@TargetApi(8)
	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// Logs the object's toString rather than its message, source or line.
		Log.i("ydh", consoleMessage.toString());
		return super.onConsoleMessage(consoleMessage);
	}
	
	@Override
	public void onCloseWindow(WebView window) {
		Log.i("ydh", "onCloseWindow");
		super.onCloseWindow(window);
	}
	
	
	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		// This older overload logs only the event name; message, lineNumber and sourceID are not
		// written.
		Log.i("ydh", "onConsoleMessage");
		super.onConsoleMessage(message, lineNumber, sourceID);
	}
	
	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		Log.i("ydh", "onCreateWindow");
		return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
	}
	
	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message,
			JsResult result) {
		Log.i("ydh", "onJsBeforeUnload");
		return super.onJsBeforeUnload(view, url, message, result);
	}
	
	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		Log.i("ydh", "onJsPrompt");
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}
	
	 
	@Override
	public void onReceivedTitle(WebView view, String title) {
		Log.i("ydh", "onReceivedTitle");
		super.onReceivedTitle(view, title);
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		Log.i("ydh", "onProgressChanged");
		// Called repeatedly during a page load; newProgress is not logged.
		super.onProgressChanged(view, newProgress);
	}
}
