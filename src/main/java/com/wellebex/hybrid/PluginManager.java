package com.wellebex.hybrid;

import android.content.Intent;
import android.util.Log;

import com.wellebex.hybrid.api.Plugin;
import com.wellebex.hybrid.api.PluginResult;
import com.wellebex.hybrid.util.ResourceHelper;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The plugins of one web view, made from the application's list R.array.hl_plugins ("service:class"
 * lines): hands a page's calls to the plugin named, posts the page's messages to every plugin and
 * then to the view, and passes on the activity's pause, resume, new intent and destroy.
 */
public class PluginManager {

	private static final String TAG = "PluginManager";

	private final HybridView view;
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();

	public PluginManager(HybridView view, HybridWebView webView) {
		this.view = view;
		int list = ResourceHelper.getResourceId(view.getActivity(), "R.array.hl_plugins");
		if (list == 0) {
			return;
		}
		for (String line : view.getActivity().getResources().getStringArray(list)) {
			int colon = line.indexOf(':');
			try {
				Plugin plugin = (Plugin) Class.forName(line.substring(colon + 1).trim()).newInstance();
				plugin.host = view;
				plugin.webView = webView;
				plugins.put(line.substring(0, colon).trim(), plugin);
			} catch (Exception e) {
				Log.w(TAG, "no plugin " + line + ": " + e);
			}
		}
	}

	public Plugin getPlugin(String service) {
		return plugins.get(service);
	}

	/**
	 * Runs a page's call: the action of the plugin named service with the JSON array args. An
	 * unknown service or bad arguments give ERROR.
	 */
	public PluginResult exec(String service, String action, String callbackId, String args) {
		Plugin plugin = plugins.get(service);
		if (plugin == null) {
			return PluginResult.ERROR;
		}
		try {
			PluginResult result = plugin.execute(action, new JSONArray(args == null || args.length() == 0 ? "[]" : args), callbackId);
			return result == null ? PluginResult.NO_RESULT : result;
		} catch (JSONException e) {
			return PluginResult.ERROR;
		}
	}

	/** Posts a message to each plugin until one answers, then to the view. */
	public Object postMessage(String id, Object data) {
		for (Plugin plugin : plugins.values()) {
			Object answer = plugin.onMessage(id, data);
			if (answer != null) {
				return answer;
			}
		}
		return view.onMessage2(id, data);
	}

	public void onPause(boolean multitasking) {
		for (Plugin plugin : plugins.values()) {
			plugin.onPause(multitasking);
		}
	}

	public void onResume(boolean multitasking) {
		for (Plugin plugin : plugins.values()) {
			plugin.onResume(multitasking);
		}
	}

	public void onNewIntent(Intent intent) {
		for (Plugin plugin : plugins.values()) {
			plugin.onNewIntent(intent);
		}
	}

	public void onDestroy() {
		for (Plugin plugin : plugins.values()) {
			plugin.onDestroy();
		}
	}
}
