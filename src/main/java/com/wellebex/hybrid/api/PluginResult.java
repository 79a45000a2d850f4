package com.wellebex.hybrid.api;

import org.json.JSONObject;

/**
 * What a plugin hands back to the page for one call: a status, an optional JSON message, and
 * whether the page's callback stays open for later results.
 */
public class PluginResult {

	public enum Status {
		NO_RESULT, OK, ERROR
	}

	/** nothing to send now; the page's callback stays open */
	public static final PluginResult NO_RESULT = new PluginResult(Status.NO_RESULT);
	public static final PluginResult ERROR = new PluginResult(Status.ERROR);

	private final Status status;
	private final JSONObject message;
	private boolean keepCallback;

	public PluginResult(Status status) {
		this(status, null);
	}

	public PluginResult(Status status, JSONObject message) {
		this.status = status;
		this.message = message;
		this.keepCallback = status == Status.NO_RESULT;
	}

	public Status getStatus() {
		return status;
	}

	public JSONObject getMessage() {
		return message;
	}

	public boolean getKeepCallback() {
		return keepCallback;
	}

	public void setKeepCallback(boolean keepCallback) {
		this.keepCallback = keepCallback;
	}

	/** The script that hands this result to the page's callback. */
	public String toCallbackScript(String callbackId) {
		return "hybrid.callback(" + JSONObject.quote(callbackId) + "," + status.ordinal() + ","
				+ (message == null ? "null" : message.toString()) + "," + keepCallback + ");";
	}
}
